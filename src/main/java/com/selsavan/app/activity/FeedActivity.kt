/*
 * Shows a vertically paged feed of posts in a ViewPager, fetching them through ApiInterface and
 * filling native ad views from ads the application has preloaded. onCreate wires the touch, click
 * and page-change listeners, then starts loading by one of two paths: fcmServerData when the
 * launching intent carries an "fcm" extra, otherwise serverData. Both paths bind the shared
 * companion adapter over feedList before the first request, and each request hands its result to a
 * callback object that receives this activity. Page changes play a short sound chosen from the
 * "sounds" key, close the header and request more posts near the end of the list, while the fcm
 * path switches once to the general feed on reaching its last page. Two draggable images form a
 * hint gesture, and its completion is stored under "showed_hit".
 */
package com.selsavan.app.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.selsavan.app.ProjectApplication
import com.selsavan.app.R
import com.selsavan.app.adapter.MyAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.Post
import com.selsavan.app.utils.AdsLoad
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.OnSwipeTouchListener
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import kotlinx.android.synthetic.main.activity_feed.*

class FeedActivity : AppCompatActivity() {
    // Progress indicator, switched on with load(true) before every request except
    // getFCMFirstPosts.
    lateinit var loader: Loader
    // take and skip are sent as strings with every feed request, 10 and 0 by default.
    var take = 10
    var skip = 0
    lateinit var connectionHelper: ConnectionHelper
    // Posts in pager order. The adapter is built over this same list, and the swipe and
    // page-change handlers index it by the pager's current position.
    var feedList: MutableList<Post> = ArrayList<Post>()
    var fg = true
    // Overwritten in onCreate from the "ads_count" preference, which defaults to "5". A stored
    // value that is not a number makes parseInt throw.
    var ads_count = 5
    var lp: MutableList<Post> = ArrayList<Post>()
    var al1: MutableList<UnifiedNativeAd> = ArrayList<UnifiedNativeAd>()
    companion object {
        // Kept in the companion object, so every instance shares one adapter. serverData and
        // fcmServerData replace it each time they run.
        lateinit var adapter: MyAdapter
    }
    // The UnifiedNativeAd contained in this UnifiedNativeAdView has all the assets
    // necessary to render the ad configuration.
    var adView: UnifiedNativeAdView? = null
    var ads_status = "0"
    // Name of the private preferences file that onCreate reads ads_count from.
    val sharedPrefFile = "newscards"
    var cnt = 0
    // Stepped by nativeAds1 each time an ad is available and reset to 0 on reaching 5, so it runs
    // 1, 2, 3, 4, 0.
    var cnt1 = 0
    // Only read by getSize.
    var ads: List<UnifiedNativeAd> = ArrayList<UnifiedNativeAd>()
    // Sound choice refreshed on every page selection: 0 and 1 each pick a clip, and 2 plays
    // nothing.
    var defaultSound: Int = 0
    // True when the activity was opened with an "fcm" extra. It is cleared the first time the
    // pager scrolls on the last page, so the switch to the general feed runs only once.
    var fg_fcm = false
    var isPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed)
        // Logs a custom analytics event tagging this screen's style as "card" on every creation.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this@FeedActivity)
        val bundle = Bundle()
        bundle.putString("news_style", "card")
        firebaseAnalytics.logEvent("My_Custom_Event", bundle)

        val preferences = getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
        val ads_counts1 = preferences.getString("ads_count", "5")

        ads_count = Integer.parseInt(ads_counts1)

        MobileAds.initialize(this@FeedActivity, "ca-app-pub-0000000000000000/0000000000");
        val sdkConfiguration = SdkConfiguration.Builder(getString(R.string.MOPUB_NATIVE_AD_UNIT)).build()
        // No initialization listener is passed, so nothing here waits for the MoPub SDK to finish
        // starting.
        MoPub.initializeSdk(this, sdkConfiguration, null)

        fg_fcm=intent.hasExtra("fcm")
        window.decorView.setBackgroundColor(Color.parseColor("#3C3C3C"))


        // The header starts hidden. toggleHeader and onPageSelected show and hide it.
        ll_header.visibility = View.GONE
        loader = Loader(this@FeedActivity)

        news_back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        connectionHelper = ConnectionHelper(this@FeedActivity)
        // After the hint gesture has been completed, the up hint is hidden and the pager is shown
        // at full opacity. Until then the pager keeps its layout alpha.
        if (SharedHelper.getKey(this@FeedActivity, "showed_hit") != null) {
            up.visibility = View.GONE
            vertical_viewPager.alpha = 1f
        }
        var animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_righ);
        animation_left_to_right.startAnimation(animation1)
        // Horizontal swipes on the pager: left opens the current post's link and right returns to
        // the dashboard. Any call to trigger replaces this listener.
        vertical_viewPager.setOnTouchListener(object : OnSwipeTouchListener(this@FeedActivity) {
            override fun onSwipeLeft() {
                //If the current position post type is video, then there is no need for opening the web view, so we have added the check
                val isInternetOn: Boolean = connectionHelper.isConnectingToInternet()
                if (isInternetOn && feedList.isNotEmpty()) {
                    // A post with id "0" is taken as an ad and opens advertisement_url. Any other
                    // post opens url.
                    val url = if (feedList[vertical_viewPager.currentItem].id.equals("0")) {
                        feedList[vertical_viewPager.currentItem].advertisement_url

                    } else {
                        feedList[vertical_viewPager.currentItem].url
                    }
                    // Video posts open nothing. The "no-url" test reads url even for an ad, so an
                    // ad whose url is "no-url" opens nothing either.
                    if (!(feedList[vertical_viewPager.currentItem].post_type.equals("video")) &&
                        !(feedList[vertical_viewPager.currentItem].url.equals("no-url"))
                    ) {
                        startActivity(Intent(this@FeedActivity, WebViewActivity::class.java).putExtra("url", url))
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                } else if (!isInternetOn) {
                    Utility.showInternetDialog(this@FeedActivity)
                }
            }

            override fun onSwipeRight() {
                // Both branches do the same thing: open the dashboard with a slide animation and
                // finish.
                if (intent.hasExtra("fcm")) {
                    startActivity(Intent(this@FeedActivity, DashBoardActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right)
                    finish()
                } else {
                    startActivity(Intent(this@FeedActivity, DashBoardActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right)
                    finish()
                }
            }
        })

        reload_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Jumps back to the first post without reloading.
                vertical_viewPager.setCurrentItem(0)
            }
        })
        // Null when the intent has no "title" extra.
        news_title.text = intent.getStringExtra("title")
        // Unlike the back button, this opens the dashboard without finishing, so this activity
        // stays on the back stack.
        tvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@FeedActivity, DashBoardActivity::class.java))
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right)
            }
        })

        tvReload.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Always runs serverData, even in the fcm flow, and so fetches the general feed
                // into a newly bound adapter.
                serverData()
            }
        })

        vertical_viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                val total = feedList.size
                println("position $position")
                println("total $total")

                // onPageScrolled fires repeatedly, so fg_fcm is cleared first to make the switch
                // run once. For example, with 4 posts the first scroll event at position 3
                // retitles the screen and, if online, requests the general feed. If offline at
                // that moment, the title still changes and the request is not retried.
                if(position==total-1&&fg_fcm){
                    fg_fcm=false
                    news_title.text="News cards"
                    if (position == total - 1 && connectionHelper.isConnectingToInternet()) {
                        getFCMSecondPosts()
                    }
                }
            }


            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                val total = feedList.size
                println("selected position $position")
                // When the next page is an ad placeholder (its title contains "ads") and the
                // application holds no preloaded ads, the placeholder is removed before the user
                // reaches it. For example, on position 2 with an empty alads, an "ads" post at
                // index 3 is removed and the adapter refreshed. The application must be a
                // ProjectApplication with a non-null alads, or the !! throws.
                if(position+1< feedList.size&&feedList[position+1].title.contains("ads") ){
                    var c=application as? ProjectApplication
                    if (c?.alads!!.size==0){
                        feedList.removeAt(position+1)
                        adapter.notifyDataSetChanged()
                        bgthread()
                    }
                }
                println("selected total $total")

                // Maps the "sounds" key: "Music1" gives 0, "Music2" gives 1, any other value gives
                // 2, and a missing key gives 0.
                if (SharedHelper.getKey(this@FeedActivity, "sounds") != null) {
                    if (SharedHelper.getKey(this@FeedActivity, "sounds")!!.equals("Music1"))
                        defaultSound = 0
                    else if (SharedHelper.getKey(this@FeedActivity, "sounds")!!.equals("Music2"))
                        defaultSound = 1
                    else
                        defaultSound = 2
                } else {
                    defaultSound = 0
                }

                // Any page change closes an open header, with the same slide-up animation toggleHeader()
                // uses.
                if (ll_header.getVisibility() == View.VISIBLE) {
                    val animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_anim);
                    ll_header.startAnimation(animation)
                    ll_header.setVisibility(View.GONE)
                }
                // Each selection creates a new player that releases itself when playback
                // completes. If create returns null, assigning it to the non-null mp throws, and
                // the empty catch skips the sound.
                if (defaultSound == 0) {
                    try {
                        var mp: MediaPlayer = MediaPlayer.create(this@FeedActivity, R.raw.test);
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        mp.setVolume(0.25f, 0.25f);
                        mp.setOnCompletionListener { it.release() }
                        mp.start();
                    } catch (e: Exception) {
                    }
                } else if (defaultSound == 1) {
                    try {
                        var mp: MediaPlayer = MediaPlayer.create(this@FeedActivity, R.raw.music_1);
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        mp.setVolume(0.25f, 0.25f);
                        mp.setOnCompletionListener { it.release() }
                        mp.start();
                    } catch (e: Exception) {
                    }
                }

                // Load the next page when the user gets close to the end of the list
                if (position == total - 3 && connectionHelper.isConnectingToInternet()) {
                    // Position is compared for equality. With 10 posts, selecting position 7
                    // requests more, but jumping straight past 7 sends no request.
                    getPosts()
                }
            }
        })
        // Picks the loading path once per creation. The fcm path starts from a single post.
        if (intent.hasExtra("fcm")) {
            fcmServerData()
        } else {
            serverData()
        }

        val sendPack = findViewById<ImageView>(R.id.send_pack)
        // First half of the hint gesture. Dragging send_pack upward grows its bottom margin by the
        // distance moved.
        if (sendPack != null) {
            sendPack.setOnTouchListener(object : View.OnTouchListener {
                var prevX = 0
                var prevY = 0
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // The cast requires the view's parent to be a RelativeLayout.
                    val layoutParams = v?.layoutParams as RelativeLayout.LayoutParams
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            Log.d("Send", "DOWN  " + event.rawX + " Y " + event.rawY);
                            prevY = event.rawY.toInt()
                            prevX = event.rawX.toInt()
                            v.layoutParams = layoutParams
                            return true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Moving up makes rawY smaller, so the difference is positive. For
                            // example, moving from 900 to 860 adds 40 px to the margin.
                            val swipe = prevY - event.rawY.toInt()
                            layoutParams.bottomMargin += swipe
                            prevY = event.rawY.toInt()
                            v.layoutParams = layoutParams
                            return true
                        }
                        MotionEvent.ACTION_UP -> {
                            // Releasing more than 50 px above the start swaps the up hint for the
                            // down hint. Either way the margin snaps back to 8.
                            if (layoutParams.bottomMargin > 50) {
                                Toast.makeText(this@FeedActivity, "Success", Toast.LENGTH_LONG)
                                    .show()

                                up.visibility = View.GONE
                                down.visibility = View.VISIBLE
                            }
                            layoutParams.bottomMargin = 8
                            v.layoutParams = layoutParams
                            return true
                        }
                        MotionEvent.ACTION_OUTSIDE -> {
                            Log.d("Left", "DOWN  " + event.rawX + " Y " + event.rawY);
                            return true
                        }
                    }
                    return false
                }
            })

        }

        val receivePack = findViewById<ImageView>(R.id.receive_pack)
        // Second half of the gesture. Dragging receive_pack downward grows its top margin.
        if (receivePack != null) {
            receivePack.setOnTouchListener(object : View.OnTouchListener {
                var prevY = 0
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    val layoutParams = v?.layoutParams as RelativeLayout.LayoutParams

                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            prevY = event.rawY.toInt()
                            v.layoutParams = layoutParams

                            return true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Moving down makes rawY larger. For example, moving from 400 to 480
                            // adds 80 px to the top margin.
                            val swipe = event.rawY.toInt() - prevY
                            layoutParams.topMargin += swipe
                            prevY = event.rawY.toInt()
                            v.layoutParams = layoutParams
                            return true
                        }
                        MotionEvent.ACTION_UP -> {
                            // Releasing past 75 px hides the down hint, shows the pager at full
                            // opacity and stores showed_hit, so onCreate skips the hint on later
                            // launches.
                            if (layoutParams.topMargin > 75) {
                                Toast.makeText(this@FeedActivity, "Success ", Toast.LENGTH_LONG)
                                    .show()
                                down.visibility = View.GONE
                                vertical_viewPager.alpha = 1.0f
                                SharedHelper.putKey(this@FeedActivity, "showed_hit", "yes")
                            }
                            layoutParams.topMargin = 8
                            v.layoutParams = layoutParams
                            return true
                        }
                    }
                    return false
                }
            })

        }

    }

    // When online, the adapter is recreated over the existing feedList and bound before getPosts
    // runs. feedList is not cleared, so a reload keeps the posts already in it.
    private fun serverData() {
        val isInternetOn: Boolean = connectionHelper.isConnectingToInternet()
        if (isInternetOn) {
            loader.load(true)
                    adapter = MyAdapter(supportFragmentManager ,feedList)
            vertical_viewPager.setAdapter(adapter)
            getPosts()
        } else if (!isInternetOn) {
            // Offline, the cached feed of this feed type is shown; with none, the internet dialog.
            Thread(FeedServerDataTask(this@FeedActivity)).start()
        }
    }

    // Like serverData, except the first request fetches the single post named by the "id" extra.
    // When offline, it only shows the internet dialog, posted back to the UI thread.
    private fun fcmServerData() {
        val isInternetOn: Boolean = connectionHelper.isConnectingToInternet()
        if (isInternetOn) {
            loader.load(true)
                    adapter = MyAdapter(supportFragmentManager ,feedList)
            vertical_viewPager.setAdapter(adapter)
            getFCMFirstPosts()
        } else if (!isInternetOn) {
            Thread(Runnable {
                runOnUiThread { Utility.showInternetDialog(this@FeedActivity) }
            }).start()
        }
    }


    // Requests the general feed using category, slug and search from the intent, plus take, skip
    // and the user id. enqueue returns at once, and FeedPostsCallback gets the response later.
    private fun getPosts() {
        loader.load(true)
        val apiInterface: ApiInterface =
            ApiClient.getRetrofit().create(ApiInterface::class.java)
        apiInterface.getAllFeeds(getCategoryId(),take.toString(), skip.toString(), getSlug(),
            Utility.getUserId(this@FeedActivity), getSearch()).enqueue(
            FeedPostsCallback(this@FeedActivity)
        )
    }

    // Requires an "id" extra, or the !! throws. It hides the reload button and, unlike the other
    // requests, does not call loader.load.
    private fun getFCMFirstPosts() {
        reload_img.visibility=View.GONE
        val apiInterface: ApiInterface =
            ApiClient.getRetrofit().create(ApiInterface::class.java)
        apiInterface.getSingleFeeds(intent.getStringExtra("id")!!, take.toString(), skip.toString(),
            Utility.getUserId(this@FeedActivity)).enqueue(
            FirstPostsCallback(
                this@FeedActivity
            )
        )
    }



    // Sends the same query as getPosts but hands the response to SecondPostsCallback.
    // onPageScrolled calls it once the single fcm post has been reached.
    private fun getFCMSecondPosts() {
        loader.load(true)
        val apiInterface: ApiInterface =
            ApiClient.getRetrofit().create(ApiInterface::class.java)
        apiInterface.getAllFeeds(getCategoryId(),take.toString(), skip.toString(), getSlug(),
            Utility.getUserId(this@FeedActivity), getSearch()).enqueue(
            SecondPostsCallback(
                this@FeedActivity
            )
        )
    }


    // Maps the FEED_TYPE extra to the API slug. A missing or unrecognised type gives "".
    internal fun getSlug(): String {
        val type = intent.getStringExtra(Utility.FEED_TYPE)
        if (type == Utility.MY_FEED)
            return "feed"
        else if (type == Utility.BOOKMARKS)
            return "bookmark"
        else if (type == Utility.TRENDING)
            return "trending"

        return ""
    }

    // Stores "grid" as the display style, then replaces this screen with the regular news layout.
    fun RegularNewsStyle() {
        SharedHelper.putKey(this@FeedActivity,"display_style","grid")
        startActivity(Intent(this@FeedActivity, RegularNewsFormatActivity::class.java))
        overridePendingTransition(R.anim.slide_down_activity_anim, R.anim.slide_up_activity_anim)
        finish()
    }

    // Loads the font from assets on every call, sets the header text from the "title" extra, then
    // flips the header's visibility with a slide animation.
    fun toggleHeader() {
        val videoFont =
            Typeface.createFromAsset(this@FeedActivity.getAssets(), "fonts/ramabhadra.ttf")
        tvShowHeader.typeface = videoFont
        tvShowHeader.text = intent.getStringExtra("title")
        if (ll_header.visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_anim);
            ll_header.startAnimation(animation)
            ll_header.setVisibility(View.GONE)
        } else {
            ll_header.setVisibility(View.VISIBLE)
            val animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_anim);
            ll_header.startAnimation(animation)
        }
    }

    // Same as the pager's right swipe, except that in the fcm case this activity is not finished
    // and stays on the back stack.
    fun onSwipeRightMT() {
        if (intent.hasExtra("fcm")) {
            startActivity(Intent(this@FeedActivity, DashBoardActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right)
        } else {
            startActivity(Intent(this@FeedActivity, DashBoardActivity::class.java))
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right)
            finish()
        }
    }

    // Same as the pager's left swipe but without the empty-list check, so feedList must not be
    // empty when the device is online.
    fun onSwipeLeftMT() {
        val isInternetOn: Boolean = connectionHelper.isConnectingToInternet()
        if (isInternetOn) {
            val url = if (feedList[vertical_viewPager.currentItem].id.equals("0")) {
                feedList[vertical_viewPager.currentItem].advertisement_url
            } else {
                feedList[vertical_viewPager.currentItem].url
            }
            if (!(feedList[vertical_viewPager.currentItem].post_type.equals("video")) &&
                !(feedList[vertical_viewPager.currentItem].url.equals("no-url"))
            ) {
                startActivity(Intent(this@FeedActivity, WebViewActivity::class.java).putExtra("url", url))
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        } else if (!isInternetOn) {
            Utility.showInternetDialog(this@FeedActivity)
        }
    }

    // Returns the "search" extra, or "" when it is missing.
    private fun getSearch(): String {
        return if (intent.getStringExtra("search") == null) "" else intent.getStringExtra("search")!!
    }

    // Returns the "category_id" extra, or "" when it is missing.
    private fun getCategoryId(): String {
        return if (intent.getStringExtra("category_id") == null) "" else intent.getStringExtra("category_id")!!
    }

    // Either branch replaces the swipe listener set in onCreate, so left and right swipes stop
    // opening links or the dashboard after any call.
    fun trigger(page: Int) {
        // Page 1 consumes all touches on the pager, other pages let them through
        if (page == 1) {
            vertical_viewPager.setOnTouchListener { _, _ -> true }
        } else {
            vertical_viewPager.setOnTouchListener { _, _ -> false }
        }
    }

    // Inflates a new ad view on the UI thread on every call, replacing adView before nativeAds1
    // fills it.
    fun nativeAds() {
        runOnUiThread(object : Runnable {
            override fun run() {

                adView = this@FeedActivity.getLayoutInflater()
                    .inflate(R.layout.ad_unified_temp, null) as UnifiedNativeAdView
                nativeAds1(this@FeedActivity)

            }
        })
    }

    // Shows the size of ads as a toast.
    fun getSize() {
        Utility.toast(this@FeedActivity, "" + ads.size)
    }
    // Always goes to the dashboard and finishes, instead of returning to the previous screen.
    override fun onBackPressed() {
        startActivity(Intent(this@FeedActivity, DashBoardActivity::class.java))
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_in_right)
        finish()
    }

    // Fills adView with the ad at index 0 without removing it from alads, so repeated calls show
    // the same ad while the list is unchanged. The application must be a ProjectApplication, as in
    // onPageSelected.
    fun nativeAds1(cnt: Context) {
        // Fill the ad view with the first preloaded native ad, if any
        var c=application as? ProjectApplication
        if (c?.alads!!.size>0){
            cnt1 += 1
            if (cnt1 == 5)
                cnt1 = 0
            val adsLoad= AdsLoad()
            adsLoad.populateUnifiedNativeAdView1( c?.alads!![0], adView)
            bgthread()
        }else{
            bgthread()
        }
    }

    fun bgthread(){
    }
}
