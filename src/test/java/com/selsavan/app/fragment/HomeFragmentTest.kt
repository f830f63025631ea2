/*
 * Runs HomeFragment inside the dashboard, with the user signed out before each test. It checks the
 * topic grid and the My Feed, Trending, All News and Bookmarks tiles. tap clicks a tile, asserts
 * whether the dashboard is finishing and returns the intent it started; cards then gives the post
 * ids that feed shows. Topic tests first empty the cached categories, so the grid must come from
 * the server. The offline test instead relies on topics cached by an earlier online load.
 */
package com.selsavan.app.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity
import com.selsavan.app.activity.InterestsActivity
import com.selsavan.app.activity.LoginPhoneActivity
import com.selsavan.app.activity.RegularNewsFormatActivity
import com.selsavan.app.activity.api
import com.selsavan.app.activity.app
import com.selsavan.app.activity.cards
import com.selsavan.app.activity.choose
import com.selsavan.app.activity.dashboard
import com.selsavan.app.activity.signIn
import com.selsavan.app.activity.internetDialogs
import com.selsavan.app.activity.offline
import com.selsavan.app.activity.signedOut
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeFragmentTest : AppTest() {

    /**
     * Tests that need a login call signIn() themselves.
     */
    @Before
    fun guest() = signedOut()

    /** Taps a Home tile and gives the screen it opens; the Dashboard closes for every feed tile. */
    private fun tap(tile: Int, finishes: Boolean = true): Intent {
        val dash = dashboard()
        dash.findViewById<View>(tile).performClick()
        assertEquals(finishes, dash.isFinishing)
        return shadowOf(dash).nextStartedActivity
    }

    /**
     * The deletion runs on its own thread, and join() makes it finish before the dashboard opens.
     */
    private fun noCachedTopics() = Thread { FoodShotsDB.getInstance(app).category().deleteAll() }.apply { start(); join() }

    /**
     * Each call opens a new dashboard, so the grid returned always belongs to a freshly loaded
     * Home.
     */
    private fun topics() = dashboard().findViewById<RecyclerView>(R.id.topics_rv)

    @Test
    fun homeShowsTheServersTopics() {
        noCachedTopics()
        val grid = topics()
        assertEquals(9, grid.adapter!!.itemCount)
        assertEquals("తాజా వార్తలు", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.topic_txt).text)
    }

    @Test
    fun aTopicOpensItsPostsAsCards() {
        val grid = topics()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content).performClick()
        val feed = shadowOf(grid.context as Activity).nextStartedActivity
        assertEquals(FeedActivity::class.java.name, feed.component!!.className)
        assertEquals("తాజా వార్తలు", feed.getStringExtra("title"))
        // The cards come newest first, from post 106 down to 101.
        assertEquals(listOf("106", "105", "104", "103", "102", "101"), cards(feed))
    }

    @Test
    fun myFeedAsksForLoginThenInterestsThenShowsTheChosenTopics() {
        // Signed out, My Feed sends the user to the phone login, and the dashboard does not
        // finish.
        assertEquals(LoginPhoneActivity::class.java.name, tap(R.id.my_feed_lt, false).component!!.className)
        signIn()
        // Signed in with no chosen categories, My Feed asks for interests first.
        assertEquals(InterestsActivity::class.java.name, tap(R.id.my_feed_lt, false).component!!.className)
        // Category 8 is chosen directly through the API, under the indexed form key
        // "category_id[0]".
        api().selectCategory(hashMapOf("category_id[0]" to "8")).execute()
        val feed = tap(R.id.my_feed_lt)
        assertEquals(Utility.MY_FEED, feed.getStringExtra(Utility.FEED_TYPE))
        assertEquals(app.getString(R.string.my_feed), feed.getStringExtra("title"))
        // With category 8 chosen, My Feed shows posts 146, 145 and 144 in that order.
        assertEquals(listOf("146", "145", "144"), cards(feed))
    }

    @Test
    fun myFeedBeforeTheUsersDetailsArriveOpensNothing() {
        signIn()
        // With no user details cached and the account route failing, the tile has no details to
        // act on.
        Utility.user = null
        backend.answer("account", 500, "down")
        val dash = dashboard()
        dash.findViewById<View>(R.id.my_feed_lt).performClick()
        assertNull(shadowOf(dash).nextStartedActivity)
    }

    @Test
    fun leavingHomeBeforeTheTopicsArriveIsNoCrash() {
        val dash = dashboard(R.id.nav_account)
        // Switches to Home and back to Account before the topics arrive; idle() then delivers the
        // answer to a fragment that has already left.
        for (tab in listOf(R.id.nav_home, R.id.nav_account)) dash.choose(tab)
        idle()
        assertEquals("AccountFragment", dash.supportFragmentManager.findFragmentById(R.id.container)!!.tag)
    }

    @Test
    fun trendingShowsTheMostLikedFirst() {
        val feed = tap(R.id.trending_lt)
        assertEquals(app.getString(R.string.trending), feed.getStringExtra("title"))
        // Only the first three cards are compared: 151, 132, 152.
        assertEquals(listOf("151", "132", "152"), cards(feed).take(3))
    }

    @Test
    fun allNewsShowsTheNewestPosts() {
        val feed = tap(R.id.all_news_lt)
        assertEquals(app.getString(R.string.all_news), feed.getStringExtra("title"))
        // Ten cards, from 152 down to 143.
        assertEquals((152 downTo 143).map { "$it" }, cards(feed))
    }

    @Test
    fun offlineHomeShowsTheCachedTopicsElseTheInternetDialog() {
        // An online load first, so the offline grid below has cached topics to show.
        topics()
        offline()
        val grid = topics()
        assertEquals(9, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content).performClick()
        // A topic tapped offline shows the no-internet toast and starts nothing.
        assertEquals(app.getString(R.string.there_is_no_internet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(grid.context as Activity).nextStartedActivity)
        // The count is taken before the cache is emptied. Opening Home offline with no cache must
        // then add exactly two internet dialogs.
        val shown = internetDialogs()
        noCachedTopics()
        dashboard()
        assertEquals(shown + 2, internetDialogs())
    }

    @Test
    fun bookmarksOpenTheListFormat() {
        // The Bookmarks tile opens the list format, and the dashboard finishes because finishes
        // keeps its default.
        assertEquals(RegularNewsFormatActivity::class.java.name, tap(R.id.bookmarks_lt).component!!.className)
    }
}
