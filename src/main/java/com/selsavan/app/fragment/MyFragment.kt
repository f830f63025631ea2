/*
 * Shows one Post as a full-screen card in a swipeable feed and handles what the user can do with
 * it. onViewCreated reads the Post from the arguments that newInstance stored. It picks a video,
 * gallery or image layout from post_type, fills a poll when has_poll is "true", and wires the
 * like, poll, share and header-toggle handlers. Likes change FeedActivity.adapter.feedList first
 * and then call updatePost; on an error or no connection, revokeChanges undoes the change. Poll
 * votes go through updatePoll, which stores the result in DatabaseHandler. Each share handler
 * hides and shows views, renders llShare into a bitmap, puts the views back, and sends the image
 * as a cached PNG through a FileProvider URI.
 */
package com.selsavan.app.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.facebook.FacebookSdk
import com.facebook.share.widget.ShareButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity
import com.selsavan.app.activity.HorizontalViewPager
import com.selsavan.app.activity.LoginPhoneNewActivity
import com.selsavan.app.activity.WebViewActivity
import com.selsavan.app.adapter.MyPager
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.db.DatabaseHandler
import com.selsavan.app.model.PollResponse
import com.selsavan.app.model.Post
import com.selsavan.app.model.SuccessResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.OnSwipeTouchListener
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.util.HashMap
import java.util.concurrent.ThreadLocalRandom

import me.relex.circleindicator.CircleIndicator

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance per feed card. Its state is filled in onViewCreated and read later by the click
 * handlers and network callbacks, so none of them can run before the view exists.
 */
class MyFragment : Fragment() {

    /**
     * Set from the arguments at the start of onViewCreated. Any access before that throws, because
     * the property is lateinit.
     */
    private lateinit var post: Post
    /**
     * Set to true only for gallery posts whose url is longer than 10 characters. The share
     * handlers read it to decide whether to show tv_more and ll_more_btn again after capturing the
     * bitmap.
     */
    var fg_more_tv = false
    /**
     * Created near the end of onViewCreated. updatePost and updatePoll run only from user taps
     * after onViewCreated has returned, so it is set by the time they read it.
     */
    lateinit var connectionHelper: ConnectionHelper
    /**
     * Holds the last value read by isMyLogin. The like handler calls isMyLogin again just before
     * it checks this flag.
     */
    var login_status_fg = false
    private val TAG = MyFragment::class.java.name

    /**
     * Poll taps send a vote only while this is true. It becomes false when a stored result is
     * shown, while a vote request is out, and after a vote succeeds.
     */
    var fg_sub_poll = true
    /**
     * ans1 to ans4 hold the option texts sent as the poll answer. A slot stays empty when the
     * options string has fewer parts, or when its part count is not 2, 3 or 4.
     */
    var ans1 = ""
    var ans2 = ""
    var ans3 = ""
    var ans4 = ""

    /**
     * Created in onViewCreated. It holds the local poll results and the recorded likes for each
     * post id.
     */
    var db: DatabaseHandler? = null
    /**
     * Built only for gallery posts, then set as the ViewPager adapter. The fragment passes itself
     * in as the last argument.
     */
    internal var myPager: MyPager? = null
    /**
     * Page titles for a gallery, indexed by page position. It stays null unless gallery_titles is
     * non-null and longer than 5 characters.
     */
    internal var galleryTitles: List<String>? = null
    /**
     * True when the gallery has more than one page. It tells the share handlers to show the circle
     * indicator again after the capture.
     */
    var fg_pg_indicator = false
    /**
     * Name of the SharedPreferences file that isMyLogin reads the login flag from.
     */
    val sharedPrefFile = "newscards"


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the fragment machinery adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was not created through newInstance, because both the arguments
        // and the parcelable under TEXT must be present.
        post = arguments!!.getParcelable<Parcelable>(TEXT)!! as Post

        // Loads the banner image first. For video posts that are not from the three named sites,
        // the YouTube thumbnail replaces it further down.
        Glide.with(requireContext())
            .load(post.image)
            .into(requireView().findViewById<ImageView>(R.id.banner_img))

        // Reads the login flag once at creation. The like handler reads it again before it uses
        // it.
        isMyLogin()

        db = DatabaseHandler(context)

        // A poll replaces the bottom ad. The share handlers follow the same rule when they make
        // the AdView visible again.
        if (post.has_poll != null) {
            if (post.has_poll == "true") {
                requireView().findViewById<AdView>(R.id.adView).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_poll).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_poll_title).text =
                    post.poll_question
                // The whole raw options string goes into the first option first. The branches
                // below overwrite it for 2, 3 or 4 parts; any other count leaves the raw text and
                // no answers set.
                requireView().findViewById<TextView>(R.id.tv_poll_opt1).text =
                    post.poll_options
                // Options are split on "|". For example, "Yes|No|Maybe" gives 3 parts: three
                // options are shown, and ans1 to ans3 become "Yes", "No" and "Maybe".
                val parts = post.poll_options.split("|")

                if (parts.size == 2) {
                    requireView().findViewById<TextView>(R.id.tv_poll_opt1).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_poll_opt2).visibility =
                        View.VISIBLE

                    requireView().findViewById<TextView>(R.id.tv_poll_opt1).text =
                        parts[0]
                    requireView().findViewById<TextView>(R.id.tv_poll_opt2).text =
                        parts[1]

                    ans1 = parts[0]
                    ans2 = parts[1]

                }

                if (parts.size == 3) {
                    requireView().findViewById<TextView>(R.id.tv_poll_opt1).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_poll_opt2).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_poll_opt3).visibility =
                        View.VISIBLE


                    requireView().findViewById<TextView>(R.id.tv_poll_opt1).text =
                        parts[0]
                    requireView().findViewById<TextView>(R.id.tv_poll_opt2).text =
                        parts[1]
                    requireView().findViewById<TextView>(R.id.tv_poll_opt3).text =
                        parts[2]

                    ans1 = parts[0]
                    ans2 = parts[1]
                    ans3 = parts[2]
                }

                if (parts.size == 4) {
                    requireView().findViewById<TextView>(R.id.tv_poll_opt1).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_poll_opt2).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_poll_opt3).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_poll_opt4).visibility =
                        View.VISIBLE


                    requireView().findViewById<TextView>(R.id.tv_poll_opt1).text =
                        parts[0]
                    requireView().findViewById<TextView>(R.id.tv_poll_opt2).text =
                        parts[1]
                    requireView().findViewById<TextView>(R.id.tv_poll_opt3).text =
                        parts[2]
                    requireView().findViewById<TextView>(R.id.tv_poll_opt4).text =
                        parts[3]

                    ans1 = parts[0]
                    ans2 = parts[1]
                    ans3 = parts[2]
                    ans4 = parts[3]
                }


                // A stored result means this device has already voted on this post. The stored
                // JSON array replaces the labels with percentages, and fg_sub_poll blocks further
                // votes.
                if (db!!.isPoll(post.id)) {

                    val res = db!!.getPollRespose(post.id)
                    val animal = JSONArray(res)

                    fg_sub_poll = false

                    // "##.#" keeps at most one decimal and drops a trailing zero: "33.333" shows
                    // as "Yes (33.3%)" and "50.0" shows as "No (50%)". Only the first four array
                    // entries reach a label; a percent that does not parse as a float throws.
                    val df = DecimalFormat("##.#")
                    for (i in 0 until animal.length()) {
                        if (i == 0) {
                            val aa = animal.getJSONObject(i).getString("percent")
                            val ww = aa.toFloat()
                            requireView().findViewById<TextView>(R.id.tv_poll_opt1).text =
                                animal.getJSONObject(i).getString("option") + " (" + df.format(
                                    ww
                                ) + "%)"
                        }
                        if (i == 1) {
                            val aa = animal.getJSONObject(i).getString("percent")
                            val ww = aa.toFloat()
                            requireView().findViewById<TextView>(R.id.tv_poll_opt2).text =
                                animal.getJSONObject(i).getString("option") + " (" + df.format(
                                    ww
                                ) + "%)"
                        }
                        if (i == 2) {
                            val aa = animal.getJSONObject(i).getString("percent")
                            val ww = aa.toFloat()
                            requireView().findViewById<TextView>(R.id.tv_poll_opt3).text =
                                animal.getJSONObject(i).getString("option") + " (" + df.format(
                                    ww
                                ) + "%)"
                        }
                        if (i == 3) {
                            val aa = animal.getJSONObject(i).getString("percent")
                            val ww = aa.toFloat()
                            requireView().findViewById<TextView>(R.id.tv_poll_opt4).text =
                                animal.getJSONObject(i).getString("option") + " (" + df.format(
                                    ww
                                ) + "%)"
                        }
                    }
                }
            }
        }

        // The ad request is sent even when the AdView was hidden for a poll above.
        val adRequest = AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.adView).loadAd(adRequest)


        // Tapping the banner turns the bottom line into "Posted by <read_more> / <time>" and asks
        // FeedActivity to toggle its header. The swipe text, the title and a tap on the content do
        // the same.
        requireView().findViewById<ImageView>(R.id.banner_img).setOnClickListener(View.OnClickListener {
            requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.swipe_content_txt).text =
                "Posted by " + post.read_more + " / " + post.time
            (activity as FeedActivity).toggleHeader()
        })

        requireView().findViewById<TextView>(R.id.swipe_content_txt)
            .setOnClickListener(View.OnClickListener {
                requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.swipe_content_txt).text =
                    "Posted by " + post.read_more + " / " + post.time
                (activity as FeedActivity).toggleHeader()
            })

        // Asks FeedActivity to switch to its regular news style. The icon is hidden for gallery
        // posts further down.
        requireView().findViewById<ImageView>(R.id.ivRegularNews)
            .setOnClickListener(View.OnClickListener {
                (activity as FeedActivity).RegularNewsStyle()
            })

        // For video posts, the host in post.video decides the embed. A Facebook link goes into the
        // plugin iframe, and Instagram and Twitter links into blockquotes with their embed
        // scripts. Anything else is taken as a YouTube video id for both the embed URL and the
        // thumbnail.
        if (post.post_type != null) {
            if (post.post_type == "video") {
                requireView().findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility = View.INVISIBLE

                if (post.video.contains("facebook.com")) {
                    // htmlEncode escapes quotes, ampersands and angle brackets, so the URL stays
                    // inside the src attribute of the generated page.
                    val video = "<html><head><style> body {\n    margin: 0;\n}</style></head><body>" + "<iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode("https://www.facebook.com/plugins/video.php?href=" + post.video) + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>"
                    requireView().findViewById<WebView>(R.id.webView).loadData(video, "text/html", "utf-8")
                } else {
                    if (post.video.contains("instagram.com")) {
                        // The embed script src starts with "//" and has no scheme. Loading with an
                        // https base URL makes it resolve to https; plain loadData would give it
                        // no usable scheme.
                        val video = "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"" + TextUtils.htmlEncode(post.video) + "\" data-instgrm-version=\"12\" " +
                                "style=\" background:#FFF; border:0; border-radius:3px; box-shadow:0 0 1px 0 rgba(0,0,0,0.5),0 1px 10px 0 rgba(0,0,0,0.15); margin: 1px; padding:0; width:99.375%; width:-webkit-calc(100% - 2px); width:calc(100% - 2px);\"></blockquote> <script async src=\"//www.instagram.com/embed.js\"></script>"
                        requireView().findViewById<WebView>(R.id.webView)
                            .loadDataWithBaseURL("https://www.instagram.com", video, "text/html", "utf-8", null)
                    } else {
                        if (post.video.contains("twitter.com")) {
                            val video = "<blockquote class=\"twitter-tweet\" data-lang=\"en\"><a href=\"" + TextUtils.htmlEncode(post.video) + "\"></a></blockquote><script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>"
                            requireView().findViewById<WebView>(R.id.webView)
                                .loadDataWithBaseURL("https://www.twitter.com", video, "text/html", "utf-8", null)
                        } else {
                            // post.video is used as a bare id here. For example, "abc123" gives
                            // the embed path ".../embed/abc123" and the thumbnail
                            // ".../vi/abc123/hqdefault.jpg".
                            val youtubeUrl = "https://www.youtube.com/embed/" + post.video
                            val url1 = "https://i.ytimg.com/vi/" + post.video + "/hqdefault.jpg"
                            Glide.with(requireContext())
                                .load(url1)
                                .into(requireView().findViewById<ImageView>(R.id.banner_img))
                            val video = "<html><head><style> body {\n    margin: 0;\n}</style></head><body><iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(youtubeUrl) + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>"
                            requireView().findViewById<WebView>(R.id.webView).loadData(video, "text/html", "utf-8")
                        }
                    }
                }

                // JavaScript is enabled for every video branch, because the Instagram and Twitter
                // embeds render only through their scripts.
                requireView().findViewById<WebView>(R.id.webView).getSettings().setJavaScriptEnabled(true)
            } else {
                // A non-video post shows the banner image in place of the WebView. When post_type
                // is null, neither branch runs and the layout defaults stay.
                requireView().findViewById<WebView>(R.id.webView).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.banner_img).visibility = View.VISIBLE
            }
        }


        if (post.post_type != null) {
            // Gallery posts swap the banner, title and text views for a paged ViewPager fed with
            // the comma-separated entries of post.gallery.
            if (post.post_type == "gallery") {
                requireView().findViewById<ImageView>(R.id.ivRegularNews).visibility =
                    View.GONE

                if (post.gallery != null) {
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                        View.GONE
                    // Splitting on "," gives one entry per page: "a,b,c" gives three entries, and
                    // a string with no comma gives a single entry.
                    val parts = post.gallery.split(",")

                    if (post.gallery_titles != null) {

                        // Titles are used only when the raw string is longer than 5 characters;
                        // for example, "a,b" (3) is ignored and the pager gets no titles. galleryTitles
                        // keeps the same list so page changes can show each page's title.
                        if (post.gallery_titles.length > 5) {
                            // titles_array and galleryTitles are two separate splits of the same
                            // string. The adapter gets one, and the page-change listener reads the
                            // other.
                            val titles_array =
                                post.gallery_titles.split(",")

                            galleryTitles = post.gallery_titles.split(",")

                            myPager = MyPager(context, parts, post.url, titles_array, this)
                        } else {
                            myPager = MyPager(context, parts, post.url, null, this)
                        }
                    } else {
                        myPager = MyPager(context, parts, post.url, null, this)
                    }

                    // A url longer than 10 characters counts as a real link. "no-url" is only 6
                    // characters, so it hides the more button.
                    if (post.url.length > 10) {
                        fg_more_tv = true
                        requireView().findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<View>(R.id.tv_more).visibility = View.GONE
                        requireView().findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    }
                    requireView().findViewById<ImageView>(R.id.banner_img).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.title_txt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.content_txt).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility = View.GONE

                    // The indicator and title are shown only for multi-page galleries. A title
                    // shorter than 3 characters, such as "ab", hides tv_title for page 0.
                    if (parts.size > 1) {
                        requireView().findViewById<CircleIndicator>(R.id.circle).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llcircle).visibility = View.VISIBLE
                        fg_pg_indicator = true
                        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                        if (galleryTitles != null) {
                            if (galleryTitles!![0].length > 2) {
                                requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_title)
                                    .setText(galleryTitles!![0])
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                            }
                        }
                    } else {
                        requireView().findViewById<CircleIndicator>(R.id.circle).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llcircle).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    }
                    requireView().findViewById<HorizontalViewPager>(R.id.viewPager).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.viewPager_framelayout).visibility =
                        View.VISIBLE

                    requireView().findViewById<HorizontalViewPager>(R.id.viewPager).adapter = myPager
                    // nextInt(0, 31) returns a value from 0 to 30 inclusive. HorizontalViewPager
                    // turns it into the page transition for this card.
                    val rand_int1 = ThreadLocalRandom.current().nextInt(0, 31)

                    requireView().findViewById<HorizontalViewPager>(R.id.viewPager)
                        .setMyPageTransformer(rand_int1)
                    requireView().findViewById<CircleIndicator>(R.id.circle)
                        .setViewPager(requireView().findViewById<HorizontalViewPager>(R.id.viewPager))

                    // Hides the title that was made visible above when there are no titles to
                    // show.
                    if (galleryTitles == null) {
                        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    }
                    requireView().findViewById<HorizontalViewPager>(R.id.viewPager)
                        .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                            override fun onPageSelected(position: Int) {
                                // galleryTitles is indexed by page position; a page past the last title
                                // shows none.
                                if (galleryTitles != null && position < galleryTitles!!.size) {
                                    // The same rule as for page 0: a title of 2 characters or
                                    // fewer hides tv_title for that page.
                                    if (galleryTitles!![position].length > 2) {
                                        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tv_title).text =
                                            galleryTitles!![position]
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                                    }
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                                }
                            }

                            override fun onPageScrollStateChanged(state: Int) {}
                        })
                }
            } else {
                // Only non-gallery posts show the regular-news icon. A null post_type leaves the
                // icon in its layout state.
                requireView().findViewById<ImageView>(R.id.ivRegularNews).visibility = View.VISIBLE
            }
        }

        // The fonts are loaded from assets each time the view is created. createFromAsset throws
        // if a font file is missing from assets.
        val face = Typeface.createFromAsset(requireActivity().assets, "fonts/ramabhadra.ttf")
        val normal = Typeface.createFromAsset(requireActivity().assets, "fonts/Lato-Regular.ttf")
        val ram = Typeface.createFromAsset(requireActivity().assets, "fonts/mallanna.ttf")
        val ntr = Typeface.createFromAsset(requireActivity().assets, "fonts/NTR.ttf")


        requireView().findViewById<TextView>(R.id.title_txt).typeface = face
        requireView().findViewById<TextView>(R.id.content_txt).typeface = ram
        requireView().findViewById<TextView>(R.id.tv_title).typeface = ntr
        requireView().findViewById<TextView>(R.id.swipe_content_txt).typeface = normal
        requireView().findViewById<TextView>(R.id.app_share_title).typeface = ntr
        requireView().findViewById<TextView>(R.id.app_share_title_g).typeface = ntr


        // The more button opens WebViewActivity with the post url under the "url" extra. The check
        // uses the same 10-character rule that decided whether the button was shown.
        requireView().findViewById<TextView>(R.id.tv_more)
            .setOnClickListener(View.OnClickListener {
                if (post.url.length > 10) {
                    val i = Intent(context, WebViewActivity::class.java)
                    i.putExtra("url", post.url)
                    startActivity(i)
                }
            })


        requireView().findViewById<TextView>(R.id.title_txt).text = post.title

        requireView().findViewById<TextView>(R.id.content_txt).text = post.description

        // A post without a link hides the bottom line but keeps its space. The text set into it
        // further down stays invisible until a tap makes it visible.
        if (post.url == "no-url") {
            requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility = View.INVISIBLE
        }


        requireView().findViewById<TextView>(R.id.title_txt)
            .setOnClickListener(View.OnClickListener {
                requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.swipe_content_txt).text =
                    "Posted by " + post.read_more + " / " + post.time
                (activity as FeedActivity).toggleHeader()
            })


        // Each option sends the answer stored for its slot. fg_sub_poll turns the taps into no-ops
        // once a result is shown or while a vote is out.
        requireView().findViewById<TextView>(R.id.tv_poll_opt1)
            .setOnClickListener(View.OnClickListener {
                if (fg_sub_poll) {
                    updatePoll(ans1)
                }
            })
        requireView().findViewById<TextView>(R.id.tv_poll_opt2)
            .setOnClickListener(View.OnClickListener {
                if (fg_sub_poll) {
                    updatePoll(ans2)
                }
            })
        requireView().findViewById<TextView>(R.id.tv_poll_opt3)
            .setOnClickListener(View.OnClickListener {
                if (fg_sub_poll) {
                    updatePoll(ans3)
                }
            })
        requireView().findViewById<TextView>(R.id.tv_poll_opt4)
            .setOnClickListener(View.OnClickListener {
                if (fg_sub_poll) {
                    updatePoll(ans4)
                }
            })


        // A horizontal swipe on the content is passed to FeedActivity for page navigation. A plain
        // tap does the same header toggle as the banner.
        requireView().findViewById<TextView>(R.id.content_txt)
            .setOnTouchListener(object : OnSwipeTouchListener(context) {
                override fun onSwipeRight() {
                    (activity as FeedActivity).onSwipeRightMT()
                }

                override fun onSwipeLeft() {
                    (activity as FeedActivity).onSwipeLeftMT()
                }

                override fun onClick() {

                    requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.swipe_content_txt).text =
                        "Posted by " + post.read_more + " / " + post.time
                    (activity as FeedActivity).toggleHeader()
                }
            })

        connectionHelper = ConnectionHelper(requireContext())

        // The ad layout is shown only for a non-empty image URL. The string is assumed to be
        // non-null.
        if (post.advertisement_image.length > 0) {

            requireView().findViewById<RelativeLayout>(R.id.ad_layout).visibility =
                View.VISIBLE

            Glide.with(requireContext())
                .load(post.advertisement_image)
                .into(requireView().findViewById<ImageView>(R.id.ad_img))
        }

        // Initializes the Facebook SDK with the application context, so it does not keep a
        // reference to this fragment's activity.
        FacebookSdk.sdkInitialize(requireContext().applicationContext)


        // This is the default bottom line. Taps replace it with the "Posted by" text.
        requireView().findViewById<TextView>(R.id.swipe_content_txt).text =
            getString(R.string.swipe_left_to_read_more) + " " + post.publisher_name


        // Share capture: branding views (app_lb, app_lb_g, lstore) are shown, and controls, ad,
        // indicator and WebView are hidden. Then llShare is drawn into a bitmap and every view is
        // put back. The whole sequence runs in one main-thread click callback, so the screen is
        // not redrawn between hiding and restoring.
        requireView().findViewById<ImageView>(R.id.feed_share_img)
            .setOnClickListener(View.OnClickListener {

                // A WebView is swapped for the banner image before the capture, so the shared
                // image shows the still picture.
                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.banner_img).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.VISIBLE)
                requireView().findViewById<AdView>(R.id.adView).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                    View.INVISIBLE



                requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                    .setVisibility(View.GONE)


                requireView().findViewById<CircleIndicator>(R.id.circle)
                    .setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llcircle)
                    .setVisibility(View.GONE)

                val bmp: Bitmap
                // Must come after all the visibility changes above and before the restores below.
                // loadBitmapFromView measures, lays out and draws synchronously, so it captures
                // exactly this state.
                bmp = loadBitmapFromView(requireContext(), requireView().findViewById<LinearLayout>(R.id.llShare))

                requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.GONE)
                // The ad comes back only for posts without a poll, which matches how onViewCreated
                // set it up.
                requireView().findViewById<AdView>(R.id.adView).visibility = if (post.has_poll == "true") View.GONE else View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.GONE)

                if (fg_pg_indicator) {
                    requireView().findViewById<CircleIndicator>(R.id.circle)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.llcircle)
                        .setVisibility(View.VISIBLE)
                }


                if (fg_more_tv) {
                    requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                        .setVisibility(View.VISIBLE)
                }

                // Restores the video or image area as it was before the capture.
                if (post.post_type != null) {
                    if (post.post_type == "video") {
                        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView>(R.id.banner_img)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                        requireView().findViewById<ImageView>(R.id.banner_img)
                            .setVisibility(View.VISIBLE)
                    }
                }


                // The bottom line comes back for non-video posts, unless the "no-url" check below
                // hides it again. For video posts it stays invisible.
                if (post.post_type != null) {
                    if (post.post_type != "video") {

                        requireView().findViewById<TextView>(R.id.swipe_content_txt)
                            .setVisibility(View.VISIBLE)

                    }
                }

                if (post.url == "no-url") {
                    requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                        View.INVISIBLE
                }


                shareAnyImage(bmp)
            })


        // A count of "0" hides the label. Any other string is shown as it is.
        when (post.likes) {
            "0" -> requireView().findViewById<TextView>(R.id.like_count_txt).visibility = View.GONE
            else -> {
                requireView().findViewById<TextView>(R.id.like_count_txt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.like_count_txt).text = post.likes
            }
        }

        // The server's like flag sets the heart icon. Values other than "1" or "0" leave the
        // layout's default icon.
        when (post.like) {
            "1" -> requireView().findViewById<ImageView>(R.id.feed_like_img)
                .setImageResource(R.drawable.ic_pink_like)
            "0" -> requireView().findViewById<ImageView>(R.id.feed_like_img)
                .setImageResource(R.drawable.ic_like)
        }

        // A like recorded on this device overrides the server flag, so the heart stays filled
        // after a like the server took.
        if (db!!.isLikes(post.id)) {
            requireView().findViewById<ImageView>(R.id.feed_like_img)
                .setImageResource(R.drawable.ic_pink_like)
        }


        requireView().findViewById<ImageView>(R.id.feed_like_img)
            .setOnClickListener(View.OnClickListener {
                // Acts only while no like is recorded locally. updatePost calls db.addLikes once
                // the server has taken a like.
                if (!db!!.isLikes(post.id)) {
                    // The login state is read again here because the user may have logged in since
                    // the card was built.
                    isMyLogin()
                    if (login_status_fg) {
                        // The list entry is changed before the request goes out. For example, like
                        // "0" with likes "4" becomes like "1" with likes "5", and the heart turns
                        // pink. updatePost("1", "1") then sends the like, and revokeChanges undoes
                        // it if the request fails.
                        when (post.like) {
                            "0" -> {
                                FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                    post
                                )].like = "1"
                                FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                    post
                                )].likes =
                                    (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                        post
                                    )].likes.toInt() + 1).toString()
                                // notifyDataSetChanged makes the feed adapter pick up the changed
                                // entry.
                                FeedActivity.adapter.notifyDataSetChanged()
                                requireView().findViewById<ImageView>(R.id.feed_like_img)
                                    .setImageResource(R.drawable.ic_pink_like)
                                updatePost("1", "1")

                                requireView().findViewById<TextView>(R.id.like_count_txt)
                                    .text =
                                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                        post
                                    )].likes
                                // The count label is shown again once the count is no longer 0.
                                if (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                        post
                                    )].likes.toInt() != 0
                                ) {
                                    requireView().findViewById<TextView>(R.id.like_count_txt)
                                        .setVisibility(View.VISIBLE)
                                }
                            }
                            "1" -> {
                                // The opposite branch: like "1" with likes "5" becomes like "0"
                                // with likes "4". updatePost("0", "1") then sends the unlike.
                                FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                    post
                                )].like = "0"
                                FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                    post
                                )].likes =
                                    (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                        post
                                    )].likes.toInt() - 1).toString()
                                FeedActivity.adapter.notifyDataSetChanged()
                                requireView().findViewById<ImageView>(R.id.feed_like_img)
                                    .setImageResource(R.drawable.ic_like)
                                updatePost("0", "1")

                                requireView().findViewById<TextView>(R.id.like_count_txt)
                                    .text =
                                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                        post
                                    )].likes
                                // Hides the label when the unlike takes the count down to 0.
                                if (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                                        post
                                    )].likes.toInt() == 0
                                ) {
                                    requireView().findViewById<TextView>(R.id.like_count_txt)
                                        .setVisibility(View.GONE)
                                }
                            }
                        }
                    } else {
                        // A user who is not logged in is sent to the phone login screen, and
                        // nothing about the like changes.
                        gotoLogin()
                    }
                }
            })

        // The save icon runs the Instagram capture-and-share flow.
        requireView().findViewById<ImageView>(R.id.feed_save_img)
            .setOnClickListener(View.OnClickListener {
                instagraShare()
            })


        // The three gallery share buttons differ only in the package name passed to whatsAppShare,
        // which the share intent is pinned to.
        requireView().findViewById<ImageView>(R.id.gallery_share_whatsapp)
            .setOnClickListener(View.OnClickListener {
                whatsAppShare("com.whatsapp")
            })

        requireView().findViewById<ImageView>(R.id.gallery_share_instagram)
            .setOnClickListener(View.OnClickListener {
                whatsAppShare("com.instagram.android")
            })

        requireView().findViewById<ImageView>(R.id.gallery_share_facebook)
            .setOnClickListener(View.OnClickListener {
                whatsAppShare("com.facebook.katana")
            })

        // The pulsing animation on the share_whatsapp icon starts when the view is created.
        val am : Animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_out_repeat_anim_wa)
        requireView().findViewById<ImageView>(R.id.share_whatsapp).startAnimation(am)

        // The same capture sequence as the generic share icon, but the result goes to
        // shareWhatsAppImage.
        requireView().findViewById<ImageView>(R.id.share_whatsapp)
            .setOnClickListener(View.OnClickListener {
                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.banner_img).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.VISIBLE)

                requireView().findViewById<AdView>(R.id.adView).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                    .setVisibility(View.GONE)


                requireView().findViewById<CircleIndicator>(R.id.circle)
                    .setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llcircle)
                    .setVisibility(View.GONE)


                requireView().findViewById<TextView>(R.id.swipe_content_txt)
                    .setVisibility(View.INVISIBLE)

                val bmp: Bitmap
                bmp = loadBitmapFromView(requireContext(), requireView().findViewById<LinearLayout>(R.id.llShare))

                requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.GONE)
                requireView().findViewById<AdView>(R.id.adView).visibility = if (post.has_poll == "true") View.GONE else View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.GONE)

                if (fg_more_tv) {
                    requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                        .setVisibility(View.VISIBLE)
                }

                if (fg_pg_indicator) {
                    requireView().findViewById<CircleIndicator>(R.id.circle)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.llcircle)
                        .setVisibility(View.VISIBLE)
                }


                if (post.post_type != null) {
                    if (post.post_type == "video") {
                        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView>(R.id.banner_img)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                        requireView().findViewById<ImageView>(R.id.banner_img)
                            .setVisibility(View.VISIBLE)
                    }
                }


                if (post.post_type != null) {
                    if (post.post_type != "video") {
                        requireView().findViewById<TextView>(R.id.swipe_content_txt)
                            .setVisibility(View.VISIBLE)
                    }
                }

                if (post.url == "no-url") {
                    requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                        View.INVISIBLE
                }


                shareWhatsAppImage(bmp)
            })

        // The same capture sequence again, sent to shareFacebookImage. Here a "no-url" post ends
        // with the bottom line GONE instead of INVISIBLE.
        requireView().findViewById<ShareButton>(R.id.share_btn_fb)
            .setOnClickListener(View.OnClickListener {

                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.banner_img).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.VISIBLE)
                requireView().findViewById<AdView>(R.id.adView).visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                    .setVisibility(View.GONE)

                requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.VISIBLE)

                requireView().findViewById<TextView>(R.id.swipe_content_txt)
                    .setVisibility(View.INVISIBLE)
                requireView().findViewById<CircleIndicator>(R.id.circle).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llcircle).setVisibility(View.GONE)

                val bmp: Bitmap
                bmp = loadBitmapFromView(requireContext(), requireView().findViewById<LinearLayout>(R.id.llShare))

                requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.GONE)

                requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.GONE)
                requireView().findViewById<AdView>(R.id.adView).visibility = if (post.has_poll == "true") View.GONE else View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.GONE)


                if (fg_more_tv) {
                    requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                        .setVisibility(View.VISIBLE)
                }

                if (fg_pg_indicator) {
                    requireView().findViewById<CircleIndicator>(R.id.circle)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.llcircle)
                        .setVisibility(View.VISIBLE)
                }


                if (post.post_type != null) {
                    if (post.post_type == "video") {
                        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView>(R.id.banner_img)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                        requireView().findViewById<ImageView>(R.id.banner_img)
                            .setVisibility(View.VISIBLE)
                    }
                }

                if (post.post_type != null) {
                    if (post.post_type != "video") {
                        requireView().findViewById<TextView>(R.id.swipe_content_txt)
                            .setVisibility(View.VISIBLE)
                    }
                }

                if (post.url == "no-url") {
                    requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                        View.GONE
                }

                shareFacebookImage(bmp)
            })

        requireView().findViewById<ImageView>(R.id.share_facebook)
            .setOnClickListener(View.OnClickListener {
                // The plain share_facebook icon acts by simulating a click on share_btn_fb, so it
                // runs that button's handler.
                requireView().findViewById<ShareButton>(R.id.share_btn_fb).performClick()
            })
    }

    /**
     * Switches between the page indicator and the bottom gallery bar, using the bar's current
     * visibility as the state. Each side gets a slide animation as it is hidden or shown.
     */
    fun display() {
        if (requireView().findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility ==
            View.GONE
        ) {
            requireView().findViewById<LinearLayout>(R.id.llcircle)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.gallery_slide_down_anim))
            requireView().findViewById<LinearLayout>(R.id.llcircle)
                .visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_bottom_gallery)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.gallery_slide_up_anim))
        } else {
            requireView().findViewById<LinearLayout>(R.id.llcircle)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.gallery_slide_up_anim))
            requireView().findViewById<LinearLayout>(R.id.llcircle)
                .visibility = View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_bottom_gallery)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.gallery_slide_down_anim))
        }
    }

    /**
     * Sends a like or a bookmark change: like "1" selects the like endpoint and anything else the
     * bookmark endpoint, with status as the new value. On failure, revokeChanges receives the same
     * like and status, so it knows which change to undo.
     */
    private fun updatePost(status: String, like: String) {
        val isInternet = connectionHelper.isConnectingToInternet

        if (isInternet) {
            val input = HashMap<String, String>()
            input["post_id"] = post.id
            input["status"] = status

            // The bookmark call is always built. It is replaced by the like call when like is "1".
            var call: Call<SuccessResponse> =
                ApiClient.getRetrofit().create(ApiInterface::class.java).bookmark(input)
            if (like == "1") call = ApiClient.getRetrofit().create(ApiInterface::class.java).like(input)

            call.enqueue(object : Callback<SuccessResponse> {

                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    // Only a like the server took is recorded locally; an unlike records nothing.
                    if (response.isSuccessful && like == "1" && status == "1") db!!.addLikes(post.id)
                    // With its feed gone there is nothing left to undo.
                    if (activity == null) return
                    // An HTTP error with a body undoes the change. A 401 also clears the stored
                    // preferences through SharedHelper.
                    if (!response.isSuccessful && response.errorBody() != null) {
                        // it's an api error
                        revokeChanges(like, status)
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(requireContext())

                        }
                        try {
                            val errorObj = JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            // error body is not valid JSON
                        }
                    }
                }

                // Network or conversion failures undo the change too, unless the fragment has
                // already left its activity.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    if (activity == null) return
                    revokeChanges(like, status)
                }
            })
        } else if (!isInternet) {
            // With no connection, nothing is sent. The dialog is shown and the change is undone at
            // once.
            Utility.showInternetDialog(requireContext())
            revokeChanges(like, status)
        }
    }

    /**
     * Sends the tapped answer together with this device's ANDROID_ID as user_id. That id is per
     * app-signing key, user and device, so votes are tied to a device and not to a login.
     */
    private fun updatePoll(ans: String) {
        val isInternet = connectionHelper.isConnectingToInternet

        if (isInternet) {
            val input = HashMap<String, String>()
            input["post_id"] = post.id
            input["user_id"] = Settings.Secure.getString(
                requireContext().contentResolver,
                Settings.Secure.ANDROID_ID
            )
            input["answer"] = ans
            val call = ApiClient.getRetrofit().create(ApiInterface::class.java).poll(input)
            // Further taps send nothing while this vote is out.
            fg_sub_poll = false
            call.enqueue(object : Callback<PollResponse> {

                override fun onResponse(call: Call<PollResponse>, response: Response<PollResponse>) {
                    // Only HTTP 200 counts as a vote. Other codes and failures set fg_sub_poll
                    // true again, so the user can vote again.
                    if (response.code() == 200) {

                        // The first stored result for a post is kept, and a later result is not
                        // written over it.
                        if (!db!!.isPoll(post.id)) {
                            db!!.addPoll(post.id, response.body()!!.result)
                        }

                        val res = response.body()!!.result
                        // The response result is a JSON string holding an array of {option,
                        // percent} objects. A string that does not parse throws here.
                        val animal = JSONArray(res)
                        // display a success toast
                        Utility.toast(context, "" + response.body()!!.message)

                        // Blocks further votes from this view. On recreation, the stored-result
                        // check in onViewCreated does the same, and shows the stored result on a
                        // view that was gone when this answer came.
                        fg_sub_poll = false
                        if (view == null) return

                        // Uses the same formatting as the stored-result display in onViewCreated:
                        // "66.66" shows as "No (66.7%)".
                        val df = DecimalFormat("##.#")
                        for (i in 0 until animal.length()) {
                            if (i == 0) {
                                val aa = animal.getJSONObject(i).getString("percent")
                                val ww = aa.toFloat()
                                requireView().findViewById<TextView>(R.id.tv_poll_opt1).text =
                                    animal.getJSONObject(i).getString("option") + " (" + df.format(
                                        ww
                                    ) + "%)"
                            }
                            if (i == 1) {
                                val aa = animal.getJSONObject(i).getString("percent")
                                val ww = aa.toFloat()
                                requireView().findViewById<TextView>(R.id.tv_poll_opt2).text =
                                    animal.getJSONObject(i).getString("option") + " (" + df.format(
                                        ww
                                    ) + "%)"
                            }
                            if (i == 2) {
                                val aa = animal.getJSONObject(i).getString("percent")
                                val ww = aa.toFloat()
                                requireView().findViewById<TextView>(R.id.tv_poll_opt3).text =
                                    animal.getJSONObject(i).getString("option") + " (" + df.format(
                                        ww
                                    ) + "%)"
                            }
                            if (i == 3) {
                                val aa = animal.getJSONObject(i).getString("percent")
                                val ww = aa.toFloat()
                                requireView().findViewById<TextView>(R.id.tv_poll_opt4).text =
                                    animal.getJSONObject(i).getString("option") + " (" + df.format(
                                        ww
                                    ) + "%)"
                            }
                        }
                    } else fg_sub_poll = true
                }

                // Any failure re-enables voting, so the user can tap again.
                override fun onFailure(call: Call<PollResponse>, t: Throwable) { fg_sub_poll = true }
            })
        } else if (!isInternet) {
            Utility.showInternetDialog(requireContext())
        }
    }

    /**
     * Undoes an optimistic change after a failed request. like "0" means a bookmark: status "1"
     * goes back to unbookmarked and status "0" back to bookmarked. Otherwise the like is reversed
     * by reading post.like.
     */
    fun revokeChanges(like: String, status: String) {
        if (like == "0") {
            when (status) {
                "1" -> {
                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(post)].bookmark =
                        "0"
                    FeedActivity.adapter.notifyDataSetChanged()
                    requireView().findViewById<ImageView>(R.id.feed_save_img)
                        .setImageResource(R.drawable.ic_bookmark)
                }
                "0" -> {
                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(post)].bookmark =
                        "1"
                    FeedActivity.adapter.notifyDataSetChanged()
                    requireView().findViewById<ImageView>(R.id.feed_save_img)
                        .setImageResource(R.drawable.ic_black_bookmark)
                }
            }
        } else {
            // Reverses whatever post.like shows now. For example, like "1" with likes "5" becomes
            // like "0" with likes "4", and the heart and label are updated when the view still
            // exists.
            when (post.like) {
                "1" -> {
                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(post)].like =
                        "0"
                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(post)].likes =
                        (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                            post
                        )].likes.toInt() - 1).toString()


                    FeedActivity.adapter.notifyDataSetChanged()
                    // A card whose view is gone shows the undone like when it is built again.
                    if (view == null) return
                    requireView().findViewById<ImageView>(R.id.feed_like_img)
                        .setImageResource(R.drawable.ic_like)

                    requireView().findViewById<TextView>(R.id.like_count_txt).text =
                        FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                            post
                        )].likes
                    if (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                            post
                        )].likes.toInt() == 0
                    ) {
                        requireView().findViewById<TextView>(R.id.like_count_txt).visibility =
                            View.GONE
                    }
                }
                "0" -> {
                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(post)].like =
                        "1"
                    FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(post)].likes =
                        (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                            post
                        )].likes.toInt() + 1).toString()
                    FeedActivity.adapter.notifyDataSetChanged()
                    if (view == null) return
                    requireView().findViewById<ImageView>(R.id.feed_like_img)
                        .setImageResource(R.drawable.ic_pink_like)

                    requireView().findViewById<TextView>(R.id.like_count_txt).text =
                        FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                            post
                        )].likes
                    // Shows the count label again when restoring the like brings the count back
                    // above 0.
                    if (FeedActivity.adapter.feedList[FeedActivity.adapter.feedList.indexOf(
                            post
                        )].likes.toInt() != 0
                    ) {
                        requireView().findViewById<TextView>(R.id.like_count_txt).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Opens the phone login screen. Nothing is waiting for a result, so the user taps like again
     * after logging in.
     */
    private fun gotoLogin() {
        val intent = Intent(context, LoginPhoneNewActivity::class.java)
        startActivity(intent)
    }

    /**
     * Sends plain text to a single package. If no activity handles it, startActivity throws
     * ActivityNotFoundException, and the store page for that package is opened instead.
     */
    fun shareViaWhatsApp(shareText: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.setPackage("com.whatsapp")
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        try {
            requireActivity().startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")
            )
            startActivity(browserIntent)
        }
    }

    /**
     * Measures the view at exactly the screen size and lays it out at the origin before drawing,
     * so the bitmap is full-screen whatever the view's current bounds. For example, a 1080×2340
     * screen gives a 1080×2340 ARGB_8888 bitmap of about 10 MB (4 bytes per pixel).
     */
    fun loadBitmapFromView(context: Context, v: View): Bitmap {
        val dm = context.resources.displayMetrics
        v.measure(
            View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY)
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        v.draw(c)
        return bitmap
    }

    /**
     * Writes the bitmap to images/image.png in the cache directory, then shares it through the
     * FileProvider authority. That authority must be declared in the manifest with a path that
     * covers the cache images folder; otherwise getUriForFile throws.
     */
    private fun shareFacebookImage(bitmap: Bitmap) {

        try {
            val cachePath = File(requireContext().cacheDir, "images")
            cachePath.mkdirs()
            // overwrites this image every time
            val stream = FileOutputStream("$cachePath/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            // A write failure is only logged. The URI is still built and shared for whatever file
            // is already at that path.
            e.printStackTrace()
        }

        var imagePath = File(requireContext().cacheDir, "images")
        imagePath = File(imagePath, "image.png")
        val imageUri = FileProvider.getUriForFile(
            requireContext(),
            "com.selsavan.app.fileprovider",
            imagePath
        )
        if (imageUri != null) {

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The read grant lets the receiving app open the content URI without any storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(imageUri, requireContext().contentResolver.getType(imageUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News Cards - Telugu News App")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.setPackage("com.facebook.katana")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selsavan.app")
            // Setting the type after setDataAndType clears the data URI, so receivers get the
            // image only through EXTRA_STREAM.
            shareIntent.type = "image/png"
            // A chooser wrapped around an intent pinned to one package lists only that package's
            // matching activities.
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }


    /**
     * Uses the same cache file and provider as shareFacebookImage, but the intent is pinned to the
     * WhatsApp package and carries the Telugu subject and text.
     */
    private fun shareWhatsAppImage(bitmap: Bitmap) {

        try {
            val cachePath = File(requireContext().cacheDir, "images")
            cachePath.mkdirs()
            // overwrites this image every time
            val stream = FileOutputStream("$cachePath/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var imagePath = File(requireContext().cacheDir, "images")
        imagePath = File(imagePath, "image.png")
        val imageUri = FileProvider.getUriForFile(
            requireContext(),
            "com.selsavan.app.fileprovider",
            imagePath
        )
        if (imageUri != null) {

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(imageUri, requireContext().contentResolver.getType(imageUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ఏ వార్తయిన 40 పదాలలో...")
            shareIntent.setPackage("com.whatsapp")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Uses the same cache file and intent with no package set, so the chooser offers every app
     * that accepts a PNG through ACTION_SEND.
     */
    private fun shareAnyImage(bitmap: Bitmap) {

        try {
            val cachePath = File(requireContext().cacheDir, "images")
            cachePath.mkdirs()
            // overwrites this image every time
            val stream = FileOutputStream("$cachePath/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var imagePath = File(requireContext().cacheDir, "images")
        imagePath = File(imagePath, "image.png")
        val imageUri = FileProvider.getUriForFile(
            requireContext(),
            "com.selsavan.app.fileprovider",
            imagePath
        )
        if (imageUri != null) {

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(imageUri, requireContext().contentResolver.getType(imageUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ఏ వార్తయిన 40 పదాలలో...")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Pauses the WebView when its ViewPager page leaves the screen and resumes it when the page
     * comes back. The isVisible check lets requireView run only while the fragment is added, not
     * hidden, and its view is attached.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisible) {
            if (!isVisibleToUser) {
                requireView().findViewById<WebView>(R.id.webView).onPause()
            }
            if (isVisibleToUser) {
                requireView().findViewById<WebView>(R.id.webView).onResume()
            }
        }
    }


    /**
     * The same capture sequence as the share buttons in onViewCreated, except that the AdView is
     * left as it is. The image then goes to the package given in pack.
     */
    private fun whatsAppShare(pack : String) {
        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.banner_img).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.VISIBLE)

        requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
            .setVisibility(View.GONE)


        requireView().findViewById<CircleIndicator>(R.id.circle)
            .setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.llcircle)
            .setVisibility(View.GONE)


        requireView().findViewById<TextView>(R.id.swipe_content_txt)
            .setVisibility(View.INVISIBLE)

        val bmp: Bitmap
        bmp = loadBitmapFromView(requireContext(), requireView().findViewById<LinearLayout>(R.id.llShare))

        requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.GONE)

        requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.GONE)

        if (fg_more_tv) {
            requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                .setVisibility(View.VISIBLE)
        }

        if (fg_pg_indicator) {
            requireView().findViewById<CircleIndicator>(R.id.circle)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.llcircle)
                .setVisibility(View.VISIBLE)
        }


        if (post.post_type != null) {
            if (post.post_type == "video") {
                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.banner_img)
                    .setVisibility(View.GONE)
            } else {
                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.banner_img)
                    .setVisibility(View.VISIBLE)
            }
        }


        if (post.post_type != null) {
            if (post.post_type != "video") {
                requireView().findViewById<TextView>(R.id.swipe_content_txt)
                    .setVisibility(View.VISIBLE)
            }
        }

        if (post.url == "no-url") {
            requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                View.GONE
        }


        // The package passed in here decides which app the image goes to.
        shareWhatsAppImage1(bmp, pack)
    }


    /**
     * Uses the same cache-file writer and intent as shareWhatsAppImage, with the target package
     * taken from the argument.
     */
    private fun shareWhatsAppImage1(bitmap: Bitmap, pacakge: String) {

        try {
            val cachePath = File(requireContext().cacheDir, "images")
            cachePath.mkdirs()
            // overwrites this image every time
            val stream = FileOutputStream("$cachePath/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var imagePath = File(requireContext().cacheDir, "images")
        imagePath = File(imagePath, "image.png")
        val imageUri = FileProvider.getUriForFile(
            requireContext(),
            "com.selsavan.app.fileprovider",
            imagePath
        )
        if (imageUri != null) {

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(imageUri, requireContext().contentResolver.getType(imageUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ఏ వార్తయిన 40 పదాలలో...")
            shareIntent.setPackage(pacakge)
            shareIntent.putExtra(Intent.EXTRA_TEXT, "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }


    /**
     * Only the exact string "yes" under Utility.MY_LOGGEDIN counts as logged in. A missing key
     * reads as "no".
     */
    fun isMyLogin() {
        val sharedPref =
            requireContext().getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        val myLogStatus = sharedPref.getString(Utility.MY_LOGGEDIN, "no")
        if (myLogStatus == "yes") {
            login_status_fg = true
        } else {
            login_status_fg = false
        }
    }

    /**
     * The capture sequence used by the save icon. Like whatsAppShare it leaves the AdView alone,
     * and it ends with the image going to shareInstaAppImage.
     */
    fun instagraShare() {
        requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.banner_img).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.VISIBLE)

        requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
            .setVisibility(View.GONE)


        requireView().findViewById<CircleIndicator>(R.id.circle)
            .setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.llcircle)
            .setVisibility(View.GONE)


        requireView().findViewById<TextView>(R.id.swipe_content_txt)
            .setVisibility(View.INVISIBLE)

        val bmp: Bitmap
        bmp = loadBitmapFromView(requireContext(), requireView().findViewById<LinearLayout>(R.id.llShare))

        requireView().findViewById<LinearLayout>(R.id.app_lb).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.app_lb_g).setVisibility(View.GONE)

        requireView().findViewById<LinearLayout>(R.id.lstore).setVisibility(View.GONE)

        if (fg_more_tv) {
            requireView().findViewById<TextView>(R.id.tv_more).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.ll_more_btn)
                .setVisibility(View.VISIBLE)
        }

        if (fg_pg_indicator) {
            requireView().findViewById<CircleIndicator>(R.id.circle)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.llcircle)
                .setVisibility(View.VISIBLE)
        }


        if (post.post_type != null) {
            if (post.post_type == "video") {
                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.banner_img)
                    .setVisibility(View.GONE)
            } else {
                requireView().findViewById<WebView>(R.id.webView).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.banner_img)
                    .setVisibility(View.VISIBLE)
            }
        }


        if (post.post_type != null) {
            if (post.post_type != "video") {
                requireView().findViewById<TextView>(R.id.swipe_content_txt)
                    .setVisibility(View.VISIBLE)
            }
        }

        if (post.url == "no-url") {
            requireView().findViewById<TextView>(R.id.swipe_content_txt).visibility =
                View.INVISIBLE
        }


        shareInstaAppImage(bmp)
    }

    /**
     * Uses the same cache-file writer and intent, pinned to the Instagram package.
     */
    private fun shareInstaAppImage(bitmap: Bitmap) {

        try {
            val cachePath = File(requireContext().cacheDir, "images")
            cachePath.mkdirs()
            // overwrites this image every time
            val stream = FileOutputStream("$cachePath/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var imagePath = File(requireContext().cacheDir, "images")
        imagePath = File(imagePath, "image.png")
        val imageUri = FileProvider.getUriForFile(
            requireContext(),
            "com.selsavan.app.fileprovider",
            imagePath
        )
        if (imageUri != null) {

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.setDataAndType(imageUri, requireContext().contentResolver.getType(imageUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ఏ వార్తయిన 40 పదాలలో...")
            shareIntent.setPackage("com.instagram.android")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    companion object {

        /**
         * The only shown way to pass a Post in. onViewCreated reads it back from the arguments
         * under the same TEXT key, so both sides must use one key.
         */
        fun newInstance(data: Post): MyFragment {
            val fragment = MyFragment()
            // The 1 is only an initial capacity for the Bundle, since it holds a single entry.
            val args = Bundle(1)
            args.putParcelable(TEXT, data)
            fragment.arguments = args
            return fragment
        }

        /**
         * The single argument key, shared by newInstance and onViewCreated.
         */
        private var TEXT = "text"
    }

}
