/*
 * Drives RegularNewsFormatActivity and RegularNewsListActivity under Robolectric against the
 * backend from AppTest, checking what they show and which screen each tap starts. openFormat and
 * openList build the activity through setup() and then call idle(), so backend answers have landed
 * before any view is read. The format tests cover the section rows and the card-style control. The
 * list tests cover post and ad rows, paging, a one-post first page and a failed first page.
 * Started screens are read with shadowOf(...).nextStartedActivity, which returns the next intent
 * the activity started.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonParser
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.utils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class RegularNewsFormatActivityTest : AppTest() {

    private fun openFormat(): RegularNewsFormatActivity {
        // setup() takes the activity through create, start and resume; idle() then delivers the
        // queued responses.
        val screen = Robolectric.buildActivity(RegularNewsFormatActivity::class.java).setup().get()
        idle()
        return screen
    }

    @Test
    fun sectionsFromTheServerOpenTheirCategoryList() {
        val screen = openFormat()
        val sections = screen.findViewById<LinearLayout>(R.id.sections_lt)
        // Nine sections arrive from the server, and the last one (index 8) is the one checked
        // below.
        assertEquals(9, sections.childCount)
        val viral = sections.getChildAt(8)
        assertEquals("వైరల్", viral.findViewById<TextView>(R.id.section_label).text.toString())
        // Only the first two lines of section_titles are compared, so any further titles in the
        // row do not affect this check.
        assertEquals("Photos of the sunset over the lake\nPuppy rescued from a well",
            viral.findViewById<TextView>(R.id.section_titles).text.lines().take(2).joinToString("\n"))
        viral.performClick()
        val list = shadowOf(screen).nextStartedActivity
        assertEquals(RegularNewsListActivity::class.java.name, list.component!!.className)
        // The section at index 8 sends its category as the string extra "cid", here "9".
        assertEquals("9", list.getStringExtra("cid"))
    }

    @Test
    fun theCardFormatControlIsStoredAndOpensTheCardFeed() {
        val screen = openFormat()
        screen.findViewById<View>(R.id.tv_card_style).performClick()
        // The single tap both stores "card" under display_style and starts FeedActivity.
        assertEquals("card", SharedHelper.getKey(screen, "display_style"))
        val feed = shadowOf(screen).nextStartedActivity
        assertEquals(FeedActivity::class.java.name, feed.component!!.className)
        assertEquals("feed", feed.getStringExtra("feed_type"))
    }

    @Test
    fun aCategoryListShowsItsPostsWithAnAdRowAfterEveryThirdWhenAdsAreOn() {
        val app = RuntimeEnvironment.getApplication()
        // ads_enable is written before the list opens, so the list reads the new value when it
        // builds its rows.
        fun listRows(ads: String): Pair<RegularNewsListActivity, RecyclerView> {
            SharedHelper.putKey(app, "ads_enable", ads)
            val list = openList("1")
            return list to list.findViewById(R.id.recycler_view)
        }
        // Category 1's first page leaves out its two newest posts (106, 105).
        val (list, rows) = listRows("yes")
        // The null in fourth place is the ad row: shownRowTexts yields null for a row without
        // title_txt, and it follows the third post.
        assertEquals(listOf("Fuel prices unchanged for a week", "Power cuts eased after grid repair",
            "Heavy rain expected over the weekend", null, "City metro opens two new stations"), rows.shownRowTexts(R.id.title_txt))
        rows.getChildAt(0).performClick()
        // The first row holds post 104, the newest post this page shows.
        assertEquals("104", shadowOf(list).nextStartedActivity.getStringExtra("id"))

        // With ads off the same page lays out four rows, which are the four posts with no ad row.
        assertEquals(4, listRows("no").second.childCount)
    }

    private fun openList(cid: String): RegularNewsListActivity {
        // The category goes in as the "cid" extra, the same key the format screen sends.
        val list = Robolectric.buildActivity(RegularNewsListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RegularNewsListActivity::class.java).putExtra("cid", cid)).setup().get()
        idle()
        return list
    }

    @Test
    fun scrollingAgainWhileTheNextPageLoadsAsksForItOnce() {
        val list = openList("")
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // A long scroll reaches the end of the first page and asks for the next one. The small
        // up-and-down scroll that follows fires the scroll listener again before that page has
        // arrived.
        rows.scrollBy(0, 10000)
        rows.scrollBy(0, -1)
        rows.scrollBy(0, 1)
        idle()
        // Twenty posts with twenty distinct ids means the second page was added only once.
        assertEquals(20, list.feedList.size)
        assertEquals(20, list.feedList.distinctBy { it.id }.size)
    }

    @Test
    fun aFirstPageShorterThanTheCategorysDropStillShowsTheList() {
        // Takes the first post of the third category (index 2) in the seed file, and the posts
        // route then answers with that post alone.
        val post = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
            .getAsJsonArray("categories")[2].asJsonObject.getAsJsonArray("posts")[0]
        backend.answer("posts", 200, "{\"posts\":[$post]}")
        val list = openList("3")
        // The list becomes visible even though its first page holds one post.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun aFailedFirstPageStopsTheShimmerAndSaysSo() {
        // With the backend stopped, the request for the first page fails.
        backend.stop()
        val list = openList("1")
        assertFalse(list.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).isAnimationStarted)
        // Only the presence of a toast is checked, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }
}
