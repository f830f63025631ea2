/*
 * Shows one news post, opened by its id extra, with a list of other posts under it. onCreate
 * starts the ad SDKs and then fires two independent network calls. getFCMFirstPosts fills post and
 * calls data_init, which lays the post out by post_type (embedded video, image gallery or still
 * banner) and registers every click and page listener; loadMore fills the lower list. Likes and
 * bookmarks are written first into FeedActivity's shared adapter list and the icons, then sent
 * through updatePost, and revokeChanges rolls them back when the call fails. Each share handler
 * changes visibilities, renders llShare to a bitmap, restores the screen and hands the cached
 * image to another app through FileProvider.
 */
package com.selsavan.app.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.FacebookSdk
import com.facebook.share.widget.ShareButton
import com.google.ads.mediation.facebook.FacebookAdapter
import com.google.ads.mediation.facebook.FacebookExtras
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.selsavan.app.ProjectApplication
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity.Companion.adapter
import com.selsavan.app.adapter.MyPager1
import com.selsavan.app.adapter.NewsDescriptionListAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.fragment.MyFragment
import com.selsavan.app.model.PollResponse
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.model.SuccessResponse
import com.selsavan.app.utils.AdsLoad
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.OnSwipeTouchListener
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import java.io.File
import java.io.FileOutputStream
import me.relex.circleindicator.CircleIndicator
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Story detail screen: toggles the bottom gallery, sends bookmarks, likes and
// poll answers to the server, reverts local changes after a failed call, and
// shares a story to WhatsApp or Facebook.
class NewsDescriptionActivity1 : AppCompatActivity() {
    /**
     * Created in data_init, so it exists only after the first post has loaded. updatePost and
     * updatePoll read it, and both are reached only from handlers that data_init registers, so the
     * lateinit is always set by the time they run.
     */
    lateinit var connectionHelper: ConnectionHelper

    /**
     * Replaced by loadMore on every successful non-empty page with a new adapter that holds just
     * that page's posts, then attached to recycler_view1.
     */
    lateinit var adapter1 : NewsDescriptionListAdapter
    /**
     * getFCMFirstPosts appends the rebuilt post here. This class reads only index 0, which becomes
     * post.
     */
    var distPosts: ArrayList<Post> = ArrayList()
    /**
     * Per-page gallery captions, split from gallery_titles in data_init. When it stays null, the
     * page change listener leaves tv_title as it already is.
     */
    internal var galleryTitles: List<String>? = null

    /**
     * Assigned in the single-post callback right before data_init runs. Every handler that reads
     * it is registered inside data_init, after the assignment, so none of them can fire while it
     * is unset.
     */
    private lateinit var post: Post
    /**
     * Collects every page that loadMore receives, minus the opened post. It grows across calls,
     * unlike adapter1, which shows only the latest page.
     */
    var feedList: MutableList<Post> = ArrayList()
    /**
     * Gallery pager adapter built in data_init from the comma-split image list, the post url and
     * the optional titles.
     */
    var myPager: MyPager1? = null
    /**
     * Set true when a gallery has more than one image. The share handlers hide circle and llcircle
     * for the snapshot and show them again only when this is true.
     */
    var fg_pg_indicator: Boolean = false
    /**
     * Set true when a gallery post's url is longer than 10 characters. The share handlers use it
     * to decide whether tv_more and ll_more_btn come back after the snapshot.
     */
    var fg_more_tv: Boolean = false
    /**
     * Page size sent to getAllFeeds as text, with skip as the offset. Neither value changes
     * anywhere in this class, so loadMore always asks for 10 posts from offset 0.
     */
    private var take: Int = 10

    private var skip: Int = 0

    /**
     * Holds the native ad view that nativeAds inflates and hands to AdsLoad before adding it to
     * rfl_adplaceholder.
     */
    var uadView: UnifiedNativeAdView? = null
    companion object {
        /**
         * Bundle key under which newInstance stores the post for MyFragment.
         */
        private var TEXT = "text"
        /**
         * Wraps a post in a new MyFragment. The Post goes in as a Parcelable under TEXT, in a
         * Bundle sized for one entry.
         */
        fun newInstance(data: Post): MyFragment {
            val fragment = MyFragment()
            val args = Bundle(1)
            args.putParcelable(TEXT, data)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Inflates the layout, starts the ad SDKs, loads the banner ad and then fires getFCMFirstPosts
     * and loadMore. Both calls are asynchronous and either may finish first. Nothing breaks on
     * that order, because loadMore filters by the id extra rather than by post.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_description1)


        // Starts the Mobile Ads SDK. The completion listener is empty, so the banner request below
        // does not wait for initialization to finish.
        MobileAds.initialize(this, OnInitializationCompleteListener {
        })
        // MoPub is initialized once per ad unit string resource, here and in the next call. The
        // null third argument means no listener is told when initialization ends.
        MoPub.initializeSdk(
            this, SdkConfiguration.Builder(getString(R.string.MOPUB_AD_UNIT))
                .build(), null
        )
        MoPub.initializeSdk(
            this, SdkConfiguration.Builder(getString(R.string.MOPUB_NATIVE_AD_UNIT))
                .build(), null
        )


        // The header font comes from a bundled asset. createFromAsset throws if the font file is
        // missing from assets.
        val textHeader = findViewById(R.id.more_news) as TextView

        val typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ramabhadra.ttf")

        textHeader.setTypeface(typeface);
        //create a bundle object


        val bundle = FacebookExtras().setNativeBanner(true).build()
        //create an adRequest and pass the bundle
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(FacebookAdapter::class.java, bundle)

            .build()
        //get the adview and load the ad
        val mAdView = findViewById<View>(R.id.adView) as AdView
        // The request carries a Facebook mediation extras bundle that asks for the native banner
        // format, so that adapter gets the setting whenever mediation picks it.
        mAdView.loadAd(request)
        // getFCMFirstPosts builds the top post and calls data_init, while loadMore fills the list
        // below. Neither waits for the other.
        getFCMFirstPosts()
        loadMore()

    }

    /**
     * Inflates the unified native ad layout on the UI thread, lets AdsLoad populate it and places
     * it in rfl_adplaceholder. runOnUiThread makes this callable from any thread.
     */
    public fun nativeAds() {
        val application = applicationContext as ProjectApplication
        runOnUiThread(Runnable {
            uadView = layoutInflater.inflate(R.layout.ad_unified_temp, null) as UnifiedNativeAdView
            AdsLoad().nativeAds1(this@NewsDescriptionActivity1, uadView)
            if(uadView !=null) {
              findViewById<RelativeLayout>(R.id.rfl_adplaceholder)
                    .addView(uadView);
            }
        })



    }

    // Loads the post given by the "id" extra and shows it as the first page
    private fun getFCMFirstPosts() {
        // A fresh ApiInterface proxy is created from the shared Retrofit instance for this single
        // request.
        val apiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)
        // result!! below throws if the activity was opened without an id extra, before any request
        // is sent.
        val result = intent.getStringExtra("id")

        // getSingleFeeds receives the id together with the fixed arguments 10, 0 and an empty
        // string.
        val call: Call<PostResponse> = apiInterface.getSingleFeeds(result!!, "10","0","")
        call.enqueue(object : Callback<PostResponse> {
            override fun onResponse(
                call: Call<PostResponse>,
                response: Response<PostResponse>
            ) {
                // Unsuccessful HTTP answers are dropped. The screen stays unfilled and post stays
                // unset.
                if (!response.isSuccessful) {
                    return
                }
                // The safe call yields null when the body or its posts list is null, and null != 0
                // is true, so that case enters the block. The !! calls then throw, and the catch
                // swallows the exception. An empty list skips the block.
                if (response.body()?.posts?.size != 0) {
                    try{

                        // Copies the first post's fields into a new Post and fills the nine middle
                        // constructor slots with empty strings. The last five values are built by
                        // string concatenation, so a null field becomes the text null. For
                        // example, a null gallery arrives as the four letters null, which passes
                        // the null check in data_init and splits into a single entry.
                        distPosts.add(
                            Post(
                                response.body()!!.posts!![0].id,
                                response.body()!!.posts!![0].title,
                                response.body()!!.posts!![0].description,
                                response.body()!!.posts!![0].url,
                                response.body()!!.posts!![0].image,
                                response.body()!!.posts!![0].time,
                                response.body()!!.posts!![0].read_more,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                                ,
                                response.body()!!.posts!![0].post_type,
                                response.body()!!.posts!![0].video,
                                ""+response.body()!!.posts!![0].gallery,
                                ""+response.body()!!.posts!![0].gallery_titles,
                                ""+response.body()!!.posts!![0].has_poll,
                                ""+response.body()!!.posts!![0].poll_question,
                                ""+response.body()!!.posts!![0].poll_options)
                        )
                        // post is taken from index 0 of distPosts, which this callback has just
                        // appended to.
                        post = distPosts[0]

                        // data_init runs inside the same try, so an exception while binding views
                        // is swallowed too and can leave the screen partly filled.
                        data_init()
                    }catch (e:Exception){

                    }

                }
            }

            // Network failures are ignored, with no retry and no message.
            override fun onFailure(call: Call<PostResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Binds post to the views and registers every click, touch and page listener. It reads post
     * from its first line, so it may run only after post is assigned, as getFCMFirstPosts does.
     */
    fun data_init() {
        val activity: FragmentActivity = this@NewsDescriptionActivity1
        val img_url = post.image
        // The post image is requested twice into banner_img. Glide cancels the earlier request on
        // a target when a new one starts on it, so the second request, the one with a listener, is
        // the one that completes.
        Glide.with(activity).load(img_url).into(findViewById<View>(R.id.banner_img) as ImageView)
        Glide.with(activity).load(img_url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
            ): Boolean {
                // The spinner is hidden on failure as well as on success, so a broken image does
                // not leave it showing. Returning false lets Glide carry on with its normal
                // handling.
                findViewById<View>(R.id.progressBar1).visibility = View.GONE
                return false
            }

            override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
            ): Boolean {
                findViewById<View>(R.id.progressBar1).visibility = View.GONE
                return false
            }
        }).into(findViewById<View>(R.id.banner_img) as ImageView)

        // The caption is Posted by, the read_more field, a slash and time. For read_more Desk and
        // time 2h it shows Posted by Desk / 2h.
        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
        (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
        // An empty listener makes banner_img clickable without any action.
        findViewById<View>(R.id.banner_img).setOnClickListener { }
        findViewById<View>(R.id.swipe_content_txt).setOnClickListener {
            findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
            (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
        }
        // A tap anywhere on cvParent brings the caption back, undoing the INVISIBLE that video and
        // no-url posts get. Swipes do nothing.
        findViewById<View>(R.id.cvParent).setOnTouchListener(object : OnSwipeTouchListener(this@NewsDescriptionActivity1) {
            override fun onClick() {
                findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
            }

            override fun onSwipeLeft() {}
            override fun onSwipeRight() {}
        })

        /*
         *post_type == video
         */
        if (post.post_type != null) {
            // The embed is chosen by the first substring found in video, checked in this order:
            // facebook.com, instagram.com, twitter.com. Anything else is treated as a YouTube id.
            if (post.post_type == "video") {
                findViewById<View>(R.id.webView).visibility = View.VISIBLE
                // Video posts hide the posted-by caption and show the WebView. banner_img is not
                // hidden in this branch.
                findViewById<View>(R.id.swipe_content_txt).visibility = View.INVISIBLE
                val tag: String
                if (post.video.contains("facebook.com")) {
                    // The plugin address is HTML-escaped before it goes into the src attribute, so
                    // quotes or ampersands in the link cannot end the attribute early.
                    val url = TextUtils.htmlEncode("https://www.facebook.com/plugins/video.php?href=" + post.video)
                    tag = "<html>" +
                            "<head><style> body {\n" +
                            "    margin: 0;\n" +
                            "}</style></head>" +
                            "<body><iframe width=\"100%\" height=\"100%\" src=\"$url\" frameborder=\"0\" allowfullscreen></iframe></body>" +
                            "</html>"
                    (findViewById<View>(R.id.webView) as WebView).loadData(tag, "text/html", "utf-8")
                } else if (post.video.contains("instagram.com")) {
                    // Instagram's blockquote plus its embed script. The base URL given to
                    // loadDataWithBaseURL lets the protocol-relative script address resolve to
                    // https. loadData would give the page no such origin.
                    tag = "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"" + TextUtils.htmlEncode(post.video) + "\"" +
                            " data-instgrm-version=\"12\" style=\" background:#FFF; border:0; " +
                            "border-radius:3px; box-shadow:0 0 1px 0 rgba(0,0,0,0.5),0 1px 10px" +
                            " 0 rgba(0,0,0,0.15); margin: 1px; padding:0; width:99.375%; width:-webkit-calc" +
                            "(100% - 2px); width:calc(100% - 2px);\"></blockquote> <" +
                            "script async src=\"//www.instagram.com/embed.js\"></script>"
                    (findViewById<View>(R.id.webView) as WebView).loadDataWithBaseURL("https://www.instagram.com", tag, "text/html", "utf-8", null)
                } else if (post.video.contains("twitter.com")) {
                    // A tweet blockquote whose link the widgets script turns into an embedded
                    // tweet. It also loads with a base URL, so the page has a web origin.
                    tag = "<blockquote class=\"twitter-tweet\"" +
                            " data-lang=\"en\">" +

                            "<a href=\"" + TextUtils.htmlEncode(post.video) + "\"></a></blockquote>" +
                            "<script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>"
                    (findViewById<View>(R.id.webView) as WebView).loadDataWithBaseURL("https://www.twitter.com", tag, "text/html", "utf-8", null)
                } else {
                    /*
                     * Otherwise post.video is a YouTube video id:
                     * embed it and show its thumbnail as the banner.
                     */
                    val url = TextUtils.htmlEncode("https://www.youtube.com/embed/" + post.video)
                    // The YouTube thumbnail, built from the id, is loaded into banner_img in place
                    // of the post image. Share snapshots swap the WebView for banner_img, so they
                    // show this thumbnail.
                    val img_video_url = "https://i.ytimg.com/vi/" + post.video + "/hqdefault.jpg"
                    Glide.with(activity).load(img_video_url).into(findViewById<View>(R.id.banner_img) as ImageView)
                    tag = "<html>" +
                            "<head><style> body {\n" +
                            "    margin: 0;\n" +
                            "}</style></head>" +
                            "<body><iframe width=\"100%\" height=\"100%\" src=\"$url\" frameborder=\"0\" allowfullscreen></iframe></body>" +
                            "</html>"
                    (findViewById<View>(R.id.webView) as WebView).loadData(tag, "text/html", "utf-8")
                }
                // JavaScript is switched on for every embed. The Instagram and Twitter markup
                // relies on their scripts to render anything.
                val view_settings = (findViewById<View>(R.id.webView) as WebView).settings
                view_settings.javaScriptEnabled = true
            } else {
                // Any other post type shows the still image instead of the WebView. A null
                // post_type skips this whole block and keeps the layout defaults.
                findViewById<View>(R.id.webView).visibility = View.GONE
                findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
            }
        }

        /*
         *
         * post_type==gallery
         *
         */
        if (post.post_type != null) {
            // Gallery layout applies only when post_type is gallery and gallery is not null.
            if (post.post_type == "gallery") {
                if (post.gallery != null) {
                    findViewById<View>(R.id.ll_bottom).visibility = View.GONE
                    // Image addresses are split on commas with no trimming. For example,
                    // a.jpg,b.jpg gives two pages, and a string with no comma gives one.
                    val temp_src_arr = post.gallery.split(",")
                    if (post.gallery_titles != null) {
                        // Titles are used only when the whole string is longer than 5 characters.
                        // Otherwise galleryTitles stays null and the pager gets no titles.
                        if (post.gallery_titles.length > 5) {
                            // arr and galleryTitles are two separate lists with the same content.
                            // arr goes to the pager, and galleryTitles drives tv_title.
                            val arr = post.gallery_titles.split(",")
                            galleryTitles = post.gallery_titles.split(",")

                            // With titles, the pager receives arr. In the other two branches it
                            // receives null titles.
                            myPager = MyPager1(this@NewsDescriptionActivity1, temp_src_arr, post.url, arr)
                        } else {
                            myPager = MyPager1(this@NewsDescriptionActivity1, temp_src_arr, post.url, null)
                        }
                    } else {
                        myPager = MyPager1(this@NewsDescriptionActivity1, temp_src_arr, post.url, null)
                    }

                    // The more link is offered only when url is longer than 10 characters. The
                    // marker no-url has 6 characters, so it stays hidden. url!! throws if url is
                    // null.
                    if (post.url!!.length > 10) {
                        fg_more_tv = true
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.tv_more).visibility = View.GONE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    }
                    // A gallery replaces the banner, title, body text and caption with the pager.
                    findViewById<View>(R.id.banner_img).visibility = View.GONE
                    findViewById<View>(R.id.title_txt).visibility = View.GONE
                    findViewById<View>(R.id.content_txt).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    // Dots and the first caption appear only with two or more images.
                    // fg_pg_indicator records that for the share handlers.
                    if (temp_src_arr.size > 1) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                        fg_pg_indicator = true
                        findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
                        if (galleryTitles != null) {
                            // A title of 2 characters or fewer counts as blank and hides tv_title.
                            // For example, ab hides it and abc shows it.
                            if (galleryTitles!![0].length > 2) {
                                findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
                                (findViewById<View>(R.id.tv_title) as TextView).text = galleryTitles!![0]
                            } else {
                                findViewById<View>(R.id.tv_title).visibility = View.GONE
                            }
                        }
                    } else {
                        findViewById<View>(R.id.circle).visibility = View.GONE
                        findViewById<View>(R.id.llcircle).visibility = View.GONE
                        findViewById<View>(R.id.tv_title).visibility = View.GONE
                    }
                    (findViewById<View>(R.id.viewPager) as ViewPager).visibility = View.VISIBLE
                    // The pager is shown and given its adapter, the related list is hidden, and
                    // the indicator is bound only after the adapter is set, so it reads the page
                    // count from it.
                    findViewById<View>(R.id.viewPager_framelayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.viewPager) as ViewPager).adapter = myPager
                    findViewById<View>(R.id.recycler_view1).visibility = View.GONE
                    (findViewById<View>(R.id.circle) as CircleIndicator).setViewPager(findViewById<View>(R.id.viewPager) as ViewPager)

                    (findViewById<View>(R.id.viewPager) as ViewPager).setOnClickListener { }
                    (findViewById<View>(R.id.viewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

                        // Updates tv_title for the page just selected, using the same
                        // more-than-2-characters rule as the first page. When galleryTitles is
                        // null, the title keeps whatever it showed.
                        override fun onPageSelected(i: Int) {
                            if (galleryTitles != null) {
                                // galleryTitles is indexed by page position, so it needs at least as many
                                // comma-separated titles as there are images.
                                if (galleryTitles!![i].length > 2) {
                                    findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
                                    (findViewById<View>(R.id.tv_title) as TextView).text = galleryTitles!![i]
                                } else {
                                    findViewById<View>(R.id.tv_title).visibility = View.GONE
                                }
                            }
                        }

                        override fun onPageScrollStateChanged(arg0: Int) {}
                    })
                }
            }
        }
        // Four bundled fonts are read on each data_init call and applied to the title, body,
        // gallery caption, posted-by caption and both share labels.
        val fonts = Typeface.createFromAsset(assets, "fonts/ramabhadra.ttf")
        val lato_regular = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf")
        val content_regular = Typeface.createFromAsset(assets, "fonts/mallanna.ttf")
        val fonts1 = Typeface.createFromAsset(assets, "fonts/NTR.ttf")
        (findViewById<View>(R.id.title_txt) as TextView).typeface = fonts
        (findViewById<View>(R.id.content_txt) as TextView).typeface = content_regular
        (findViewById<View>(R.id.tv_title) as TextView).typeface = fonts1
        (findViewById<View>(R.id.swipe_content_txt) as TextView).typeface = lato_regular
        (findViewById<View>(R.id.app_share_title) as TextView).typeface = fonts1
        (findViewById<View>(R.id.app_share_title_g) as TextView).typeface = fonts1
        // Opens the post url in WebViewActivity, using the same longer-than-10 rule as the
        // visibility check above, so a short or no-url value does nothing.
        findViewById<View>(R.id.tv_more).setOnClickListener {
            if (post.url!!.length > 10) {
                val intent = Intent(this@NewsDescriptionActivity1, WebViewActivity::class.java)
                intent.putExtra("url", post.url)
                startActivity(intent)
            }
        }
        (findViewById<View>(R.id.title_txt) as TextView).text = post.title
        (findViewById<View>(R.id.content_txt) as TextView).text = post.description
        // no-url marks posts without a source link, and the posted-by caption is hidden for them.
        if (post.url == "no-url") {
            findViewById<View>(R.id.swipe_content_txt).visibility = View.INVISIBLE
        }
        // Tapping the title brings the caption back, like the taps on cvParent and content_txt.
        findViewById<View>(R.id.title_txt).setOnClickListener {
            findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
            (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
        }
        // Each option sends its label's current text as the answer. Every tap sends a new request,
        // so repeated taps send repeated answers.
        findViewById<View>(R.id.tv_poll_opt1).setOnClickListener {
            val opt1 = (findViewById<View>(R.id.tv_poll_opt1) as TextView).text.toString()
            updatePoll(opt1)
        }
        findViewById<View>(R.id.tv_poll_opt2).setOnClickListener {
            val opt1 = (findViewById<View>(R.id.tv_poll_opt2) as TextView).text.toString()
            updatePoll(opt1)
        }
        findViewById<View>(R.id.tv_poll_opt3).setOnClickListener {
            val opt1 = (findViewById<View>(R.id.tv_poll_opt3) as TextView).text.toString()
            updatePoll(opt1)
        }
        findViewById<View>(R.id.tv_poll_opt4).setOnClickListener {
            val opt1 = (findViewById<View>(R.id.tv_poll_opt4) as TextView).text.toString()
            updatePoll(opt1)
        }
        // content_txt gets the same tap-to-show-caption behaviour, and its swipe callbacks are
        // empty.
        findViewById<View>(R.id.content_txt).setOnTouchListener(object : OnSwipeTouchListener(this@NewsDescriptionActivity1) {
            override fun onClick() {
                findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
            }

            override fun onSwipeLeft() {}
            override fun onSwipeRight() {}
        })
        // Created here, after the poll listeners above. Those listeners read it only when tapped,
        // and by then this line has run.
        connectionHelper = ConnectionHelper(this@NewsDescriptionActivity1)
        // The Facebook SDK is initialized before share_btn_fb is looked up and wired below.
        FacebookSdk.sdkInitialize(applicationContext)

        /*
         *
         *
         * Share Feed
         *
         */
        findViewById<View>(R.id.feed_share_img).setOnClickListener {
            // Card share: the visibilities set before loadBitmapFromView decide what the snapshot
            // holds. The store and app labels and the banner image are shown; the WebView, more
            // link, dots and caption are hidden. The lines after the snapshot restore the screen.
            // Unlike the per-app handlers, this one leaves rlShare and adView untouched.
            findViewById<View>(R.id.webView).visibility = View.GONE
            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
            findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
            findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
            findViewById<View>(R.id.lstore).visibility = View.VISIBLE
            findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
            findViewById<View>(R.id.tv_more).visibility = View.GONE
            findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
            findViewById<View>(R.id.circle).visibility = View.GONE
            findViewById<View>(R.id.llcircle).visibility = View.GONE
            // The view is measured, laid out and drawn synchronously, so the snapshot reflects the
            // visibilities just set, even though nothing has been redrawn on screen yet.
            val bitmap = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
            findViewById<View>(R.id.app_lb).visibility = View.GONE
            findViewById<View>(R.id.app_lb_g).visibility = View.GONE
            findViewById<View>(R.id.lstore).visibility = View.GONE
            // Restores only what the flags say was visible before: dots for multi-image galleries
            // and the more link for galleries with a usable url.
            if (fg_pg_indicator) {
                findViewById<View>(R.id.circle).visibility = View.VISIBLE
                findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
            }
            if (fg_more_tv) {
                findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
            }
            // Video posts get the WebView back with the banner hidden, and other typed posts keep
            // the banner.
            if (post.post_type != null) {
                if (post.post_type == "video") {
                    findViewById<View>(R.id.webView).visibility = View.VISIBLE
                    findViewById<View>(R.id.banner_img).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                }
            }
            // The caption comes back for non-video posts, then is hidden again for no-url posts.
            if (post.post_type != null) if (post.post_type != "video") {
                findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
            }
            if (post.url == "no-url") {
                findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
            }
            // Saves the bitmap and opens a chooser with no package limit.
            shareAnyImage(bitmap)
        }
        // A like count of exactly 0 hides the counter. Any other value is shown as the counter's
        // text.
        when (post.likes) {
            "0" -> findViewById<View>(R.id.like_count_txt).visibility = View.GONE
            else -> {
                findViewById<View>(R.id.like_count_txt).visibility = View.VISIBLE
                (findViewById<View>(R.id.like_count_txt) as TextView).text = post.likes
            }
        }


        /*
         *
         *
         * Check Like & Bookmark icons
         *
         */
        when (post.like) {
            "0" -> (findViewById<View>(R.id.feed_like_img) as ImageView).setImageResource(R.drawable.ic_like)
            "1" -> (findViewById<View>(R.id.feed_like_img) as ImageView).setImageResource(R.drawable.ic_pink_like)
        }
        // The bookmark icon, like the like icon above, follows the 0 or 1 flag. Any other value
        // leaves the layout's default icon.
        when (post.bookmark) {
            "0" -> (findViewById<View>(R.id.feed_save_img) as ImageView).setImageResource(R.drawable.ic_bookmark)
            "1" -> (findViewById<View>(R.id.feed_save_img) as ImageView).setImageResource(R.drawable.ic_black_bookmark)
        }
        // Like toggle: the change is applied at once to the matching entry in FeedActivity's
        // adapter list, and to the icon and counter, then sent with updatePost. For example,
        // tapping an unliked post with likes 4 stores and shows 5 before the server answers.
        findViewById<View>(R.id.feed_like_img).setOnClickListener {
            // Utility.isLogin returning null means there is no session. The user is sent to login
            // and nothing is changed.
            if (Utility.isLogin(this@NewsDescriptionActivity1) == null) {
                gotoLogin()
            } else {
                when (post.like) {
                    "0" -> {
                        // The entry is found with indexOf, which compares by Post equality. The
                        // same lookup is repeated for each read and write below.
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.like = "1"
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.likes = (FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes.toInt() + 1).toString()
                        // notifyDataSetChanged makes FeedActivity's list redraw with the new like
                        // state.
                        FeedActivity.adapter!!.notifyDataSetChanged()
                        (findViewById<View>(R.id.feed_like_img) as ImageView).setImageResource(R.drawable.ic_pink_like)
                        // status 1 is the new liked state, and the second argument 1 selects the
                        // like endpoint. On failure, revokeChanges rolls the change back.
                        updatePost("1", "1")
                        (findViewById<View>(R.id.like_count_txt) as TextView).text = FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes
                        // The counter is shown once the count is non-zero, so the first like on a
                        // post whose counter was hidden reveals it.
                        if (FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                        .likes.toInt() != 0) {
                            findViewById<View>(R.id.like_count_txt).visibility = View.VISIBLE
                        }
                    }
                    "1" -> {
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.like = "0"
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.likes = (FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes.toInt() - 1).toString()
                        FeedActivity.adapter!!.notifyDataSetChanged()
                        (findViewById<View>(R.id.feed_like_img) as ImageView).setImageResource(R.drawable.ic_like)
                        // status 0 asks the server to remove the like.
                        updatePost("0", "1")
                        (findViewById<View>(R.id.like_count_txt) as TextView).text = FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes
                        // Dropping back to 0 likes hides the counter, matching how data_init
                        // treats a zero count.
                        if (FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                        .likes.toInt() == 0) {
                            findViewById<View>(R.id.like_count_txt).visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Bookmark toggle with the same change-first pattern. The second argument 0 sends it to
        // the bookmark endpoint, and the toast confirms before the server answers.
        findViewById<View>(R.id.feed_save_img).setOnClickListener {
            if (Utility.isLogin(this@NewsDescriptionActivity1) == null) {
                gotoLogin()
            } else {
                when (post.bookmark) {
                    "0" -> {
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.bookmark = "1"
                        FeedActivity.adapter!!.notifyDataSetChanged()
                        (findViewById<View>(R.id.feed_save_img) as ImageView).setImageResource(R.drawable.ic_black_bookmark)
                        updatePost("1", "0")
                        Utility.toast(this@NewsDescriptionActivity1, getString(R.string.added_to_bookmark))
                    }
                    "1" -> {
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.bookmark = "0"
                        FeedActivity.adapter!!.notifyDataSetChanged()
                        (findViewById<View>(R.id.feed_save_img) as ImageView).setImageResource(R.drawable.ic_bookmark)
                        updatePost("0", "0")
                        Utility.toast(this@NewsDescriptionActivity1, getString(R.string.removed_from_bookmark))
                    }
                }
            }
        }

        /*
         *
         * Share Gallery and etc.
         *
         */
        findViewById<View>(R.id.gallery_share_whatsapp).setOnClickListener {
            // Per-app share: for non-gallery posts the snapshot is taken here and sent to WhatsApp
            // by package, while galleries go through whatsAppShare, which takes the same snapshot.
            // A null post_type does nothing. Compared with the card share, rlShare and adView are
            // also hidden during capture and shown again after it.
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    // After this snapshot, app_lb, app_lb_g and lstore are hidden again and
                    // rlShare and adView come back. The rest follows the two flags and post_type.
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    // shareImage limits the chooser to the WhatsApp package.
                    shareImage(b, "com.whatsapp")
                } else {
                    // Gallery posts hand the whole capture to whatsAppShare with the same package.
                    whatsAppShare("com.whatsapp")
                }
            }
        }
        // Same sequence as the WhatsApp button above, aimed at the Instagram package.
        findViewById<View>(R.id.gallery_share_instagram).setOnClickListener {
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    shareImage(b, "com.instagram.android")
                } else {
                    whatsAppShare("com.instagram.android")
                }
            }
        }
        // A second Instagram button that behaves exactly like gallery_share_instagram.
        findViewById<View>(R.id.gallery_share_instagram1).setOnClickListener {
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    shareImage(b, "com.instagram.android")
                } else {
                    whatsAppShare("com.instagram.android")
                }
            }
        }
        // Same capture and restore sequence, aimed at the Twitter package.
        findViewById<View>(R.id.share_twitter).setOnClickListener {
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    shareImage(b, "com.twitter.android")
                } else {
                    whatsAppShare("com.twitter.android")
                }
            }
        }
        // Same sequence, aimed at the Facebook app package through shareImage.
        findViewById<View>(R.id.gallery_share_facebook).setOnClickListener {
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    shareImage(b, "com.facebook.katana")
                } else {
                    whatsAppShare("com.facebook.katana")
                }
            }
        }
        // Card-level WhatsApp button: same capture, but non-gallery posts go through
        // shareWhatsAppImage, which sets the package itself.
        findViewById<View>(R.id.share_whatsapp).setOnClickListener {
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    shareWhatsAppImage(b)
                } else {
                    whatsAppShare("com.whatsapp")
                }
            }
        }
        // share_btn_fb is the Facebook SDK ShareButton. This listener replaces its click handling
        // with the capture-and-intent flow, and non-gallery posts go to shareFacebookImage.
        val shareBtn = findViewById<View>(R.id.share_btn_fb) as ShareButton
        shareBtn.setOnClickListener {
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.GONE
                    findViewById<View>(R.id.adView).visibility = View.GONE
                    findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    val b = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
                    findViewById<View>(R.id.app_lb).visibility = View.GONE
                    findViewById<View>(R.id.circle).visibility = View.GONE
                    findViewById<View>(R.id.rlShare).visibility = View.VISIBLE
                    findViewById<View>(R.id.adView).visibility = View.VISIBLE
                    findViewById<View>(R.id.llcircle).visibility = View.GONE
                    findViewById<View>(R.id.app_lb_g).visibility = View.GONE
                    findViewById<View>(R.id.lstore).visibility = View.GONE
                    if (fg_more_tv) {
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    }
                    if (fg_pg_indicator) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                    }
                    if (post.post_type != null) {
                        if (post.post_type == "video") {
                            findViewById<View>(R.id.webView).visibility = View.VISIBLE
                            findViewById<View>(R.id.banner_img).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.webView).visibility = View.GONE
                            findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                        }
                    }
                    if (post.post_type != null) if (post.post_type != "video") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                    }
                    if (post.url == "no-url") {
                        findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    }
                    shareFacebookImage(b)
                } else {
                    whatsAppShare("com.facebook.katana")
                }
            }
        }
        // share_facebook forwards to share_btn_fb through performClick, which runs the listener
        // above.
        findViewById<View>(R.id.share_facebook).setOnClickListener { findViewById<View>(R.id.share_btn_fb).performClick() }
    }

    /**
     * Toggles the bottom gallery panel. When the panel is hidden, the dots slide down and hide
     * while the panel slides up into view; otherwise the reverse. Visibility changes at once, and
     * each animation is started on its view.
     */
    fun display() {
        // The panel's current visibility alone decides the direction, so two calls in a row return
        // to the starting layout.
        if (findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.llcircle).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_down_anim
                )
            )
            findViewById<LinearLayout>(R.id.llcircle).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_up_anim
                )
            )
        } else {
            findViewById<LinearLayout>(R.id.llcircle).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_up_anim
                )
            )
            findViewById<LinearLayout>(R.id.llcircle).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_down_anim
                )
            )
        }
    }

    /**
     * Sends a like or bookmark change. status is the new state, 1 for on and 0 for off. like equal
     * to 1 selects the like endpoint, and any other value the bookmark endpoint. The caller has
     * already changed local state, so every failure path calls revokeChanges with the same pair.
     */
    private fun updatePost(status: String, like: String) {
        if (connectionHelper.isConnectingToInternet) {
            val map = HashMap<String, String>()
            // The request map holds only post_id and status.
            map["post_id"] = post.id
            map["status"] = status
            (if (like == "1") ApiClient.getRetrofit().create(
                ApiInterface::class.java
            ).like(map) else ApiClient.getRetrofit().create(
                ApiInterface::class.java
            ).bookmark(map)).enqueue(object :
                Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // Only non-2xx answers that carry an error body are handled. A 2xx answer
                    // keeps the local change and shows nothing.
                    if (!response.isSuccessful && response.errorBody() != null) {
                        // The rollback runs first. Then a 401 clears the stored preferences and
                        // opens login.
                        revokeChanges(like, status)
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@NewsDescriptionActivity1)
                            gotoLogin()
                        }
                        try {
                            // The toast shows the message field of the JSON error body. A body
                            // that does not parse as JSON shows the exception message instead.
                            val errorBody = JSONObject(response.errorBody()!!.string())
                            Utility.toast(
                                this@NewsDescriptionActivity1,
                                errorBody.optString("message")
                            )
                        } catch (e: Exception) {
                            Utility.toast(this@NewsDescriptionActivity1, e.message)
                        }
                    }
                }

                // Network failure rolls back silently, without a toast.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    revokeChanges(like, status)
                }
            })
        } else {
            // Offline: a dialog is shown and the local change is undone at once, with no request
            // sent.
            Utility.showInternetDialog(this@NewsDescriptionActivity1)
            revokeChanges(like, status)
        }
    }

    /**
     * Posts an answer to the poll and replaces the option labels with the results. The device
     * ANDROID_ID goes in as user_id, so answers are keyed to the device, not to the login.
     */
    private fun updatePoll(answer: String) {
        if (connectionHelper.isConnectingToInternet) {
            val map = HashMap<String, String>()
            map["post_id"] = post.id

            var android_id = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )

            map["user_id"] = android_id
            map["answer"] = answer


            val pollCall = ApiClient.getRetrofit().create(
                ApiInterface::class.java
            ).poll(map)

            pollCall.enqueue(object : Callback<PollResponse> {
                override fun onResponse(call: Call<PollResponse>, response: Response<PollResponse>) {
                    // Only HTTP 200 updates the labels. Other codes and network failures leave the
                    // options as they were.
                    if (response.code() == 200) {
                        // result is text holding a JSON array of objects with option and percent,
                        // and entry i fills label i+1. For example, option Yes with percent 60 at
                        // index 0 makes the first label Yes (60%). Entries past the fourth are
                        // ignored, and missing ones leave their labels unchanged.
                        val json = response.body()!!.result
                        var jsonArray = JSONArray(json)
                        for(i in 0 until jsonArray.length())
                        {
                            if(i == 0)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt1).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                            if(i == 1)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt2).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                            if(i == 2)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt3).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                            if(i == 3)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt4).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<PollResponse>, t: Throwable) {
                }
            })


        } else {
            // An offline vote shows only the connection dialog and sends nothing.
            Utility.showInternetDialog(this@NewsDescriptionActivity1)
        }
    }

    // Undoes the local bookmark or like change after the server call failed.
    fun revokeChanges(like: String, status: String) {
        // adapter here is FeedActivity's companion adapter, imported at the top of the file, not
        // adapter1. For bookmarks, status is the state that was attempted, so the opposite is put
        // back: a failed unbookmark, status 0, sets bookmark to 1 again.
        if (like == "0") {
            when (status) {
                "0" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].bookmark = "1"
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_save_img).setImageResource(R.drawable.ic_black_bookmark)
                }
                "1" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].bookmark = "0"
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_save_img).setImageResource(R.drawable.ic_bookmark)
                }
            }
        } else {
            // For likes the branch follows the current post.like rather than status. A 1 becomes 0
            // with one like fewer, a 0 becomes 1 with one more, and the counter is shown or hidden
            // as in the like handler. For example, like 1 with likes 5 becomes like 0 with likes
            // 4.
            when (post.like) {
                "0" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].like = "1"
                    adapter.feedList[adapter.feedList.indexOf(post)].likes =
                        (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() + 1).toString()
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_like_img).setImageResource(R.drawable.ic_pink_like)
                    findViewById<TextView>(R.id.like_count_txt).text = adapter.feedList[adapter.feedList.indexOf(post)].likes
                    if (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() != 0) {
                        findViewById<TextView>(R.id.like_count_txt).visibility = View.VISIBLE
                    }
                }
                "1" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].like = "0"
                    adapter.feedList[adapter.feedList.indexOf(post)].likes =
                        (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() - 1).toString()
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_like_img).setImageResource(R.drawable.ic_like)
                    findViewById<TextView>(R.id.like_count_txt).text = adapter.feedList[adapter.feedList.indexOf(post)].likes
                    if (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() == 0) {
                        findViewById<TextView>(R.id.like_count_txt).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Opens the phone login screen on top of this one, and this activity stays on the back stack.
     */
    private fun gotoLogin() {
        val intent = Intent(this@NewsDescriptionActivity1, LoginPhoneActivity::class.java)
        startActivity(intent)
    }

    /**
     * Sends plain text straight to WhatsApp. When no activity handles that intent, it opens the
     * WhatsApp store page instead.
     */
    fun shareViaWhatsApp(shareText: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.setPackage("com.whatsapp")
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        try {
            startActivity(sendIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")
                )
            )
        }
    }

    /**
     * Renders v at the display's full size: EXACTLY measure specs force the screen width and
     * height whatever the view's real size, layout places it at 0,0, and draw paints it into a new
     * ARGB_8888 bitmap at 4 bytes per pixel. A 1080 by 1920 screen gives 8,294,400 bytes. The
     * layout call also sets v's bounds on screen until the next layout pass.
     */
    fun loadBitmapFromView(context: Context, v: View): Bitmap {
        val displayMetrics = context.resources.displayMetrics
        v.measure(
            View.MeasureSpec.makeMeasureSpec(
                displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                displayMetrics.heightPixels,
                View.MeasureSpec.EXACTLY
            )
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val b = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        v.draw(c)
        return b
    }

    /**
     * Writes the bitmap to images/image.png in the cache directory, overwriting any earlier share,
     * then shares it through the app's FileProvider authority, limited to the Facebook app. Write
     * errors are only printed, and the share still goes ahead with whatever file is there.
     */
    private fun shareFacebookImage(bitmap: Bitmap) {
        try {
            val path = File(cacheDir, "images")
            // mkdirs returns false without throwing when the folder already exists, so repeated
            // shares reuse it.
            path.mkdirs()

            val fOut = FileOutputStream(path.toString() + "/" + "image" + ".png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val path = File(cacheDir, "images")
        val file = File(path, "image" + ".png")
        val uri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", file)

        if (uri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The read grant lets the receiving app open the content URI without storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val type = contentResolver.getType(uri)
            shareIntent.setDataAndType(uri, type)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News Cards - Telugu News App")
            shareIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.setPackage("com.facebook.katana")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selsavan.app")
            // Intent.setType clears the data URI set by setDataAndType, so the image reaches the
            // target only through EXTRA_STREAM.
            shareIntent.type = "image/png"

            // Because the inner intent has a package set, the chooser lists only activities from
            // that package.
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))

        }
    }

    /**
     * Same cache write as shareFacebookImage, then an image share with the fixed subject and
     * store-link text, limited to pack.
     */
    private fun shareImage(bitmap: Bitmap, pack: String) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.setPackage(pack)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            // As in shareFacebookImage, setting the type last drops the data URI and leaves
            // EXTRA_STREAM carrying the file.
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Same as shareImage, with the package fixed to WhatsApp.
     */
    private fun shareWhatsAppImage(bitmap: Bitmap) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.setPackage("com.whatsapp")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Same write and intent with no package, so the chooser offers every app that accepts an image
     * share.
     */
    private fun shareAnyImage(bitmap: Bitmap) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Pauses the WebView along with the activity, so an embedded page stops its extra processing
     * while off screen.
     */
    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.webView).onPause()
    }

    /**
     * Gallery share path: the same hide, snapshot and restore sequence as the per-app handlers,
     * including hiding rlShare and adView, then shareWhatsAppImage1 sends the image to pack.
     * Callers pass the WhatsApp, Instagram, Twitter and Facebook packages.
     */
    private fun whatsAppShare(pack: String) {

        findViewById<WebView>(R.id.webView).visibility = View.GONE
        findViewById<ImageView>(R.id.banner_img).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.app_lb_g).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.app_lb).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lstore).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlShare).visibility = View.GONE
        findViewById<AdView>(R.id.adView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_more_btn).visibility = View.GONE
        findViewById<CircleIndicator>(R.id.circle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llcircle).visibility = View.GONE
        findViewById<TextView>(R.id.swipe_content_txt).visibility = View.GONE

        val bitmap = loadBitmapFromView(this, findViewById<LinearLayout>(R.id.llShare))

        findViewById<LinearLayout>(R.id.app_lb).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlShare).visibility = View.VISIBLE
        findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.app_lb_g).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lstore).visibility = View.GONE

        if (fg_more_tv) {
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_more_btn).visibility = View.VISIBLE
        }

        if (fg_pg_indicator) {
            findViewById<CircleIndicator>(R.id.circle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llcircle).visibility = View.VISIBLE
        }

        if (post.post_type != null) {
            if (post.post_type == "video") {
                findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.banner_img).visibility = View.GONE
            } else {
                findViewById<WebView>(R.id.webView).visibility = View.GONE
                findViewById<ImageView>(R.id.banner_img).visibility = View.VISIBLE
            }
        }

        if (post.post_type != null) {
            if (post.post_type != "video") {
                findViewById<TextView>(R.id.swipe_content_txt).visibility = View.VISIBLE
            }
        }

        if (post.url == "no-url")
            findViewById<TextView>(R.id.swipe_content_txt).visibility = View.GONE

        // The screen is restored before the file is written and the chooser opens.
        shareWhatsAppImage1(bitmap, pack)
    }

    /**
     * Same as shareImage: overwrites the shared cache file and opens a chooser limited to pacakge.
     */
    private fun shareWhatsAppImage1(bitmap: Bitmap, pacakge: String) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.setPackage(pacakge)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Fetches one page of the feed for the stored user id and shows it in recycler_view1, without
     * the opened post.
     */
    fun loadMore() {
        ApiClient.getRetrofit().create(ApiInterface::class.java)
            .getAllFeeds("", take.toString(), skip.toString(), "", Utility.getUserId(this), "")
            .enqueue(object : Callback<PostResponse?> {
                override fun onResponse(call: Call<PostResponse?>, response: Response<PostResponse?>) {
                    if (!response.isSuccessful() && response.errorBody() != null) {
                        // A 401 only clears the stored preferences here; unlike updatePost, no
                        // login screen is opened. The error body is parsed only so that a non-JSON
                        // body produces a toast.
                        if (response.code() == 401) SharedHelper.clearSharedPreferences(this@NewsDescriptionActivity1)
                        try {
                            JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            Utility.toast(this@NewsDescriptionActivity1, e.message)
                        }
                    } else if (response.isSuccessful()) {
                        // An empty posts list leaves the recycler as it was.
                        if (response.body()?.posts?.size != 0) {
                            val arr: MutableList<Post> = ArrayList()
                            for (post in response.body()!!.posts!!) {
                                // The loop variable shadows the post field. Posts whose id equals
                                // the id extra are dropped. Kotlin's nullable equals treats a
                                // missing extra as unequal to any non-null id, so then nothing is
                                // dropped.
                                if (!intent.getStringExtra("id")
                                        .equals(post.id)
                                ) arr.add(post)
                            }
                            // feedList keeps every page, while the new adapter1 gets only this
                            // page's list and recycler_view1 gets a fresh layout manager.
                            feedList.addAll(arr)
                            adapter1 = NewsDescriptionListAdapter(this@NewsDescriptionActivity1, arr)
                            val mLayoutManager = LinearLayoutManager(this@NewsDescriptionActivity1)
                            findViewById<RecyclerView>(R.id.recycler_view1).layoutManager = mLayoutManager
                            findViewById<RecyclerView>(R.id.recycler_view1).adapter = adapter1
                        }
                    }
                }

                override fun onFailure(call: Call<PostResponse?>, t: Throwable) {}
            })
    }

    override fun onBackPressed() {
        // When opened with the fcm extra, back starts RegularNewsFormatActivity before finishing;
        // otherwise it only finishes.
        if (intent.hasExtra("fcm")) {
            val intent = Intent(this@NewsDescriptionActivity1, RegularNewsFormatActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
