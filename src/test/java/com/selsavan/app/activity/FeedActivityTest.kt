/*
 * Tests FeedActivity, the vertical card reader, through CardsTest's helpers. Feeds are opened with
 * the extras other screens use, cards are read from their fragments, and swipes and drags are sent
 * as raw touch events. Some tests reseed the stub backend or set preferences before opening. The
 * cache test resets the Room singleton by reflection, so a second open reads offline what the
 * first one stored.
 */
package com.selsavan.app.activity

import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.selsavan.app.BuildConfig
import com.selsavan.app.CardsTest
import com.selsavan.app.R
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class FeedActivityTest : CardsTest() {

    private fun allNews() = openFeed("feed_type" to "feed", "title" to app.getString(R.string.all_news))

    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun cardsShowOneAfterAnotherAndLoadMoreNearTheEnd() {
        val feed = allNews()
        assertEquals("Dusk", card(feed, 0).findViewById<TextView>(R.id.tv_title).text.toString())

        swipe(pager(feed), 0f, -250f)
        idle(3)
        assertEquals(1, pager(feed).currentItem)
        assertEquals("Puppy rescued from a well", card(feed, 1).findViewById<TextView>(R.id.title_txt).text.toString())

        assertEquals(10, pager(feed).adapter!!.count)
        // Position 7 of the first 10 is near enough to the end to load the next page, which is
        // appended: the count goes from 10 to 20 and index 10 holds post 142.
        pager(feed).currentItem = 7
        idle()
        assertEquals(20, pager(feed).adapter!!.count)
        assertEquals("142", feed.feedList[10].id)
    }

    @Test
    fun swipeLeftOpensTheStoryInTheWebView() {
        val url = BuildConfig.BASE_URL + "contactus"
        // The url is set on post 106 in the seed, so the swipe below can be checked to carry that
        // exact address.
        reseed { seedPost(it, "106").addProperty("url", url) }
        val feed = openCategory("1")
        swipe(card(feed, 0).findViewById(R.id.content_txt), -250f, 0f)
        val web = shadowOf(feed).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(url, web.getStringExtra("url"))

        val page = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.wvAdSite)).lastLoadedUrl)
    }

    @Test
    fun swipingLeftOnAnEmptyFeedOpensNothing() {
        val feed = openFeed("feed_type" to "bookmarks", "title" to "Bookmarks")
        assertEquals(0, feed.feedList.size)
        swipe(pager(feed), -250f, 0f)
        assertNull(shadowOf(feed).nextStartedActivity)
    }

    @Test
    fun draggingTheHintsHidesTheTutorialForGood() {
        val feed = allNews()
        // Dragging send_pack up by 80 px is the first tutorial step, which toasts and shows the
        // down hint; dragging receive_pack down by 100 px ends it.
        drag(feed.findViewById(R.id.send_pack), -80f)
        assertEquals("Success", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, feed.findViewById<View>(R.id.down).visibility)
        drag(feed.findViewById(R.id.receive_pack), 100f)
        assertEquals(View.GONE, feed.findViewById<View>(R.id.down).visibility)
        assertEquals(1f, pager(feed).alpha)
        assertEquals("yes", SharedHelper.getKey(app, "showed_hit"))

        assertEquals(View.GONE, allNews().findViewById<View>(R.id.up).visibility)
    }

    private fun drag(view: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // Unlike CardsTest.swipe, there is a single move straight from y 300 to 300 + dy, taking
        // 20 ms in all.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 300f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 0f, 300f + dy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0f, 300f + dy, 0))
    }

    @Test
    fun aPushedPostComesFirstThenTheFeedWithoutIt() {
        val feed = openFeed("id" to "142", "fcm" to "true", "title" to "Notifications")
        assertEquals("Folk singer wins a national honour", card(feed, 0).findViewById<TextView>(R.id.title_txt).text.toString())
        idle()
        // Once the rest of the feed arrives, the pushed post 142 stays first and appears only
        // once.
        assertEquals(listOf("142", "152", "151"), feed.feedList.take(3).map { it.id })
        assertEquals(1, feed.feedList.count { it.id == "142" })
    }

    @Test
    fun anAdsPlaceholderShowsThePreloadedNativeAd() {
        reseed { it.getAsJsonObject("config").addProperty("ads_enable", "yes") }
        newscards("is_first_open", "no")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 25 rounds of 100 ms is 2.5 s of looper time, enough for the splash to route on and start
        // the feed with its extras.
        idle(25)
        val feed = openFeed(shadowOf(splash).nextStartedActivity)
        assertEquals("ads", feed.feedList[5].title)
        pager(feed).currentItem = 4
        pager(feed).currentItem = 5
        idle(3)
        assertEquals("Stand-in ad", card(feed, 5).findViewById<TextView>(R.id.ad_headline).text.toString())
    }

    @Test
    fun placeholdersFollowEveryFifthPostTheOpenedPostIsLeftOutAndAnUnfilledPlaceholderGoes() {
        newscards("ads_enable", "yes")
        val feed = openFeed("id" to "150", "title" to app.getString(R.string.search_result))
        // Worked order: post 150 was opened, so it is left out. The first placeholder still comes
        // at index 4, after 152, 151, 149 and 148, and the next one comes after the five posts 147
        // to 143.
        assertEquals(listOf("152", "151", "149", "148", "", "147", "146", "145", "144", "143", ""), feed.feedList.map { it.id })
        pager(feed).currentItem = 3
        // No ad fills the placeholder at index 4, so once position 3 is reached it is removed and
        // 147 moves up into index 4.
        assertEquals("147", feed.feedList[4].id)
    }

    @Test
    fun theFeedCacheShowsTheLastPostsOffline() {
        reopenDatabase()
        allNews()
        // Waits until the first open has written its 10 posts to the cache, reading off the main
        // thread.
        await { inBackground { FoodShotsDB.getInstance(app).allNewsFeed().all }?.post?.size == 10 }
        reopenDatabase()
        offline()
        val feed = allNews()
        await { pager(feed).adapter != null }
        assertEquals(10, pager(feed).adapter!!.count)
        assertEquals("Puppy rescued from a well", card(feed, 1).findViewById<TextView>(R.id.title_txt).text.toString())
    }

    /** Closes the process's database; the next use opens it again in this test's app, as a new process would. */
    private fun reopenDatabase() {
        FoodShotsDB.getInstance(app).close()
        // Nulling the static field named instance forces the reopen; if that field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        FoodShotsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Room refuses queries on the main thread. */
    private fun <T> inBackground(query: () -> T): T? {
        var result: T? = null
        // join makes the result visible here; if the query throws, the exception stays on that
        // thread and null comes back, so await just tries again.
        Thread { result = query() }.apply { start(); join() }
        return result
    }

    @Test
    fun offlineTheFeedShowsTheInternetDialog() {
        offline()
        openCategory("1")
        assertEquals(app.getString(R.string.there_is_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
