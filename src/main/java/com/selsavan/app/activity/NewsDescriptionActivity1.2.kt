package com.selsavan.app.activity

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.FacebookSdk
import com.facebook.share.widget.ShareButton
import com.selsavan.app.R
import com.selsavan.app.adapter.MyPager1
import com.selsavan.app.fragment.MyFragment
import com.selsavan.app.model.Post
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.OnSwipeTouchListener
import com.selsavan.app.utils.Utility

import me.relex.circleindicator.CircleIndicator

/**
 * Detail screen for one Post. It shows a banner image or an embedded video, or a swipeable
 * gallery, plus like and bookmark toggles and share buttons that capture the card as an image.
 * post must be assigned before data_init runs, otherwise the first read throws
 * UninitializedPropertyAccessException.
 */
class NewsDescriptionActivity1 : AppCompatActivity() {
    private lateinit var post: Post
    lateinit var connectionHelper: ConnectionHelper
    private var myPager: MyPager1? = null
    /**
     * Set only when a gallery has two or more images. It is read by the share handlers to restore
     * the indicator.
     */
    var fg_pg_indicator = false
    /**
     * Set only when a gallery post has a url longer than 10 characters. It is read by the share
     * handlers to restore the more button.
     */
    var fg_more_tv = false

    /**
     * Gallery titles by page index. It is null unless gallery_titles is longer than 5 characters.
     */
    internal var test: List<String>? = null

    /**
     * Binds every view and listener for post. The listeners read post when they are tapped, not
     * when they are bound, so changes made to the same object later still show up on the next tap.
     */
    fun data_init() {
        val activity: FragmentActivity = this@NewsDescriptionActivity1
        val img_url = post.image
        Glide.with(activity).load(img_url).into(findViewById<View>(R.id.banner_img) as ImageView)
        // This second request on the same view replaces the plain one above. The listener only
        // hides the progress bar, on success or failure.
        Glide.with(activity).load(img_url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
            ): Boolean {
                findViewById<View>(R.id.progressBar1).visibility = View.GONE
                // Returning false lets Glide go on and set the drawable, or its error handling, on
                // the target.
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

        findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
        (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
        // Setting a listener, even an empty one, makes the view clickable, so taps on it stop
        // here.
        findViewById<View>(R.id.banner_img).setOnClickListener { }
        findViewById<View>(R.id.swipe_content_txt).setOnClickListener {
            findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
            (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
        }
        // Swipes on the card are ignored. A tap shows the "Posted by <read_more> / <time>" line,
        // for example "Posted by Desk / 2h".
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
            if (post.post_type == "video") {
                findViewById<View>(R.id.webView).visibility = View.VISIBLE
                // INVISIBLE keeps the posted-by line's space in the layout, unlike GONE.
                findViewById<View>(R.id.swipe_content_txt).visibility = View.INVISIBLE
                val tag: String
                if (post.video.contains("facebook.com")) {
                    // The whole src value is HTML-encoded because it is placed inside a
                    // double-quoted attribute, where a quote or & in post.video would otherwise
                    // break the markup.
                    val url = TextUtils.htmlEncode("https://www.facebook.com/plugins/video.php?href=" + post.video)
                    // Zero body margin and 100% iframe size make the player fill the webView.
                    tag = "<html>" +
                            "<head><style> body {\n" +
                            "    margin: 0;\n" +
                            "}</style></head>" +
                            "<body><iframe width=\"100%\" height=\"100%\" src=\"$url\" frameborder=\"0\" allowfullscreen></iframe></body>" +
                            "</html>"
                    (findViewById<View>(R.id.webView) as WebView).loadData(tag, "text/html", "utf-8")
                } else if (post.video.contains("instagram.com")) {
                    tag = "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"" + TextUtils.htmlEncode(post.video) + "\"" +
                            " data-instgrm-version=\"12\" style=\" background:#FFF; border:0; " +
                            "border-radius:3px; box-shadow:0 0 1px 0 rgba(0,0,0,0.5),0 1px 10px" +
                            " 0 rgba(0,0,0,0.15); margin: 1px; padding:0; width:99.375%; width:-webkit-calc" +
                            "(100% - 2px); width:calc(100% - 2px);\"></blockquote> <" +
                            "script async src=\"//www.instagram.com/embed.js\"></script>"
                    (findViewById<View>(R.id.webView) as WebView).loadDataWithBaseURL("https://www.instagram.com", tag, "text/html", "utf-8", null)
                } else if (post.video.contains("twitter.com")) {
                    // Loaded with a base URL so the embed runs in a page from that origin rather
                    // than one with no origin.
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
                    // This second load into banner_img takes the place of the post.image request
                    // started above, so video cards show the YouTube thumbnail.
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
                // The Instagram and Twitter embeds and the iframe players depend on script, so
                // JavaScript stays enabled for every video type.
                val view_settings = (findViewById<View>(R.id.webView) as WebView).settings
                view_settings.javaScriptEnabled = true
            } else {
                // Any post_type other than "video" uses the banner image. A null post_type leaves
                // both views as the layout defines them.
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
            if (post.post_type == "gallery") {
                if (post.gallery != null) {
                    // Galleries hide the bottom bar and the single-image views below, and the
                    // pager takes their place.
                    findViewById<View>(R.id.ll_bottom).visibility = View.GONE
                    // Image URLs are comma separated. An empty string still splits into one empty
                    // entry, which gives a single page and no indicator.
                    val temp_src_arr = post.gallery.split(",")
                    if (post.gallery_titles != null) {
                        // Titles are used only when the whole string is longer than 5 characters.
                        // Otherwise test stays null and the pager gets no titles.
                        if (post.gallery_titles.length > 5) {
                            val arr = post.gallery_titles.split(",")
                            test = post.gallery_titles.split(",")

                            myPager = MyPager1(this@NewsDescriptionActivity1, temp_src_arr, post.url, arr)
                        } else {
                            myPager = MyPager1(this@NewsDescriptionActivity1, temp_src_arr, post.url, null)
                        }
                    } else {
                        myPager = MyPager1(this@NewsDescriptionActivity1, temp_src_arr, post.url, null)
                    }

                    // A gallery post must have a non-null url. "no-url" has 6 characters and fails
                    // this length test, so the more button stays hidden for it.
                    if (post.url!!.length > 10) {
                        fg_more_tv = true
                        findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.tv_more).visibility = View.GONE
                        findViewById<View>(R.id.ll_more_btn).visibility = View.GONE
                    }
                    findViewById<View>(R.id.banner_img).visibility = View.GONE
                    findViewById<View>(R.id.title_txt).visibility = View.GONE
                    findViewById<View>(R.id.content_txt).visibility = View.GONE
                    findViewById<View>(R.id.swipe_content_txt).visibility = View.GONE
                    // The page indicator appears only for two or more images, and fg_pg_indicator
                    // records that for the share handlers.
                    if (temp_src_arr.size > 1) {
                        findViewById<View>(R.id.circle).visibility = View.VISIBLE
                        findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
                        fg_pg_indicator = true
                        findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
                        if (test != null) {
                            // A page title is shown only when it is longer than 2 characters. The
                            // same rule applies on every page change below.
                            if (test!![0].length > 2) {
                                findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
                                (findViewById<View>(R.id.tv_title) as TextView).text = test!![0]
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
                    findViewById<View>(R.id.viewPager_framelayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.viewPager) as ViewPager).adapter = myPager
                    // The indicator is bound after the adapter is assigned so it can count the
                    // pages.
                    findViewById<View>(R.id.recycler_view1).visibility = View.GONE
                    (findViewById<View>(R.id.circle) as CircleIndicator).setViewPager(findViewById<View>(R.id.viewPager) as ViewPager)

                    (findViewById<View>(R.id.viewPager) as ViewPager).setOnClickListener { }
                    (findViewById<View>(R.id.viewPager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}

                        override fun onPageSelected(i: Int) {
                            if (test != null) {
                                // test is indexed by page position, so it needs at least as many
                                // comma-separated titles as there are images.
                                if (test!![i].length > 2) {
                                    findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
                                    (findViewById<View>(R.id.tv_title) as TextView).text = test!![i]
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
        // createFromAsset throws if a font file is missing from assets, which would stop data_init
        // here.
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
        findViewById<View>(R.id.tv_more).setOnClickListener {
            // Checked again on tap, with the same 10-character rule as the gallery setup. The url
            // is passed to WebViewActivity under the "url" key.
            if (post.url!!.length > 10) {
                val intent = Intent(this@NewsDescriptionActivity1, WebViewActivity::class.java)
                intent.putExtra("url", post.url)
                startActivity(intent)
            }
        }
        (findViewById<View>(R.id.title_txt) as TextView).text = post.title
        (findViewById<View>(R.id.content_txt) as TextView).text = post.description
        // "no-url" marks a post without a link. Its posted-by line is hidden here and after every
        // share capture.
        if (post.url == "no-url") {
            findViewById<View>(R.id.swipe_content_txt).visibility = View.INVISIBLE
        }
        findViewById<View>(R.id.title_txt).setOnClickListener {
            findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
            (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
        }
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
        findViewById<View>(R.id.content_txt).setOnTouchListener(object : OnSwipeTouchListener(this@NewsDescriptionActivity1) {
            override fun onClick() {
                findViewById<View>(R.id.swipe_content_txt).visibility = View.VISIBLE
                (findViewById<View>(R.id.swipe_content_txt) as TextView).text = "Posted by " + post.read_more + " / " + post.time
            }

            override fun onSwipeLeft() {}
            override fun onSwipeRight() {}
        })
        connectionHelper = ConnectionHelper(this@NewsDescriptionActivity1)
        // The Facebook SDK is initialised before the ShareButton below can be used.
        FacebookSdk.sdkInitialize(applicationContext)

        /*
         *
         *
         * Share Feed
         *
         */
        findViewById<View>(R.id.feed_share_img).setOnClickListener {
            // Video cards are captured with banner_img in place of the webView. For YouTube ids
            // the banner holds the video thumbnail.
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
            // The capture must stay between the two visibility blocks. Branding (app_lb, app_lb_g,
            // lstore) is shown and the interactive parts are hidden only for this snapshot of
            // llShare, and they are put back right after it.
            val bitmap = loadBitmapFromView(this@NewsDescriptionActivity1, findViewById(R.id.llShare))
            findViewById<View>(R.id.app_lb).visibility = View.GONE
            findViewById<View>(R.id.app_lb_g).visibility = View.GONE
            findViewById<View>(R.id.lstore).visibility = View.GONE
            // The flags remember what data_init showed, so the share handler restores only the
            // more button and the page indicator that were visible before the capture.
            if (fg_pg_indicator) {
                findViewById<View>(R.id.circle).visibility = View.VISIBLE
                findViewById<View>(R.id.llcircle).visibility = View.VISIBLE
            }
            if (fg_more_tv) {
                findViewById<View>(R.id.tv_more).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_more_btn).visibility = View.VISIBLE
            }
            // When post_type is null none of these branches run. The card then stays as set for
            // the capture: banner visible, webView and the posted-by line gone.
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
            shareAnyImage(bitmap)
        }
        // A likes value of exactly "0" hides the count. Any other text is shown as it is.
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
        // like and bookmark values other than "0" and "1" leave the icons from the layout
        // unchanged.
        when (post.bookmark) {
            "0" -> (findViewById<View>(R.id.feed_save_img) as ImageView).setImageResource(R.drawable.ic_bookmark)
            "1" -> (findViewById<View>(R.id.feed_save_img) as ImageView).setImageResource(R.drawable.ic_black_bookmark)
        }
        findViewById<View>(R.id.feed_like_img).setOnClickListener {
            // Likes and bookmarks need a logged-in user. A null from isLogin opens the login flow
            // instead.
            if (Utility.isLogin(this@NewsDescriptionActivity1) == null) {
                gotoLogin()
            } else {
                when (post.like) {
                    "0" -> {
                        // The change goes to this post's entry in FeedActivity's shared list, so
                        // the feed shows it without a reload. indexOf uses equals, so post must be
                        // present in that list. post.like is not assigned here, so the next tap
                        // toggles back only if that entry is this same object.
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.like = "1"
                        // likes holds a decimal count as text, for example "4" becomes "5". Text
                        // that is not a number makes toInt throw NumberFormatException.
                        FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!.likes = (FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes.toInt() + 1).toString()
                        FeedActivity.adapter!!.notifyDataSetChanged()
                        (findViewById<View>(R.id.feed_like_img) as ImageView).setImageResource(R.drawable.ic_pink_like)
                        // The first argument is the new state. As called here, the second is "1"
                        // for a like and "0" for a bookmark. The list and the icon are already
                        // updated before this call.
                        updatePost("1", "1")
                        (findViewById<View>(R.id.like_count_txt) as TextView).text = FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes
                        // Shows the count again after a like takes it from 0 to 1. The reverse
                        // check below hides it when an unlike brings it back to 0, the same rule
                        // as the initial "0" check.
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
                        updatePost("0", "1")
                        (findViewById<View>(R.id.like_count_txt) as TextView).text = FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                .likes
                        if (FeedActivity.adapter!!.feedList[FeedActivity.adapter!!.feedList.indexOf(post)]!!
                                        .likes.toInt() == 0) {
                            findViewById<View>(R.id.like_count_txt).visibility = View.GONE
                        }
                    }
                }
            }
        }
        findViewById<View>(R.id.feed_save_img).setOnClickListener {
            if (Utility.isLogin(this@NewsDescriptionActivity1) == null) {
                gotoLogin()
            } else {
                when (post.bookmark) {
                    "0" -> {
                        // Same shared-list update as likes, but with no count. The toast confirms
                        // the new state.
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
            if (post.post_type != null) {
                if (post.post_type != "gallery") {
                    findViewById<View>(R.id.webView).visibility = View.GONE
                    findViewById<View>(R.id.banner_img).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb_g).visibility = View.VISIBLE
                    findViewById<View>(R.id.app_lb).visibility = View.VISIBLE
                    findViewById<View>(R.id.lstore).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_more).visibility = View.GONE
                    // rlShare and adView are also hidden so the share bar and the ad stay out of
                    // the captured image. Both are set visible again right after the capture,
                    // whatever their earlier state.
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
                    shareImage(b, "com.whatsapp")
                } else {
                    whatsAppShare("com.whatsapp")
                }
            }
        }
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
        // Shares to the same package and by the same path as gallery_share_instagram.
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
                    // WhatsApp image shares go through shareWhatsAppImage rather than shareImage.
                    // Galleries still use whatsAppShare.
                    shareWhatsAppImage(b)
                } else {
                    whatsAppShare("com.whatsapp")
                }
            }
        }
        // This button's handler captures the card like the others and passes the bitmap to
        // shareFacebookImage.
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
        // share_facebook forwards to the ShareButton, so both buttons share one capture-and-share
        // path.
        findViewById<View>(R.id.share_facebook).setOnClickListener { findViewById<View>(R.id.share_btn_fb).performClick() }
    }

    companion object {
        /**
         * Wraps data in a new MyFragment, stored under TEXT in a Bundle sized for that one entry.
         */
        fun newInstance(data: Post): MyFragment {
            val f = MyFragment()
            val args = Bundle(1)
            args.putParcelable(TEXT, data)
            f.arguments = args
            return f
        }
    }
}
