/*
 * Checks SearchFragment on the dashboard's search tab. The same RecyclerView first lists
 * categories and, after a search, lists the results; topics reads whichever is shown. searchIn
 * picks a category row, idles once, then types a word and idles until the search answer arrives.
 * The tests also cover the three-letter threshold, an answer without posts, a search before any
 * category list, and leaving mid-load.
 */
package com.selsavan.app.fragment

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity
import com.selsavan.app.activity.app
import com.selsavan.app.activity.cards
import com.selsavan.app.activity.choose
import com.selsavan.app.activity.dashboard
import com.selsavan.app.activity.shownRowTexts
import com.selsavan.app.adapter.SearchAdapter
import com.selsavan.app.model.Post
import com.selsavan.app.room.FoodShotsDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.FileReader

class SearchFragmentTest : AppTest() {

    private lateinit var search: SearchFragment
    /**
     * The getter finds the view again on each read, so it reflects the fragment's current view.
     */
    private val topics get() = search.requireView().findViewById<RecyclerView>(R.id.search_topics_rv)

    /** Opens the search tab and picks the category at [position]; then types [word]. */
    private fun searchIn(position: Int, word: String) {
        // The fragment is found by its tag "SearchFragment".
        search = dashboard(R.id.nav_search).supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        topics.getChildAt(position).performClick()
        idle(1)
        search.requireView().findViewById<EditText>(R.id.search_edt).setText(word)
        idle()
    }

    @Test
    fun aWordOfATitleFindsThePostInTheChosenCategoryAndOpensIt() {
        // "lake" is in posts 131 (category 5) and 152 (category 9, వైరల్).
        searchIn(8, "lake")
        // Only post 152 is found, shown by its title.
        assertEquals(listOf("Photos of the sunset over the lake"), topics.shownRowTexts(R.id.notification_title_txt))

        // The answer parsed through ApiClient carries all 23 fields of the post.
        val seed = JsonParser.parseReader(FileReader("stubs/server/seed.json")).asJsonObject
        // The ninth category's sixth post in the seed, the record of the post found above.
        val post = seed["categories"].asJsonArray[8].asJsonObject["posts"].asJsonArray[5].asJsonObject
        assertEquals(23, post.size())
        for ((key, value) in post.entrySet())
            // Each seed key is compared, through reflection, with the Post field of the same name.
            // A JSON null must be null; any other value must equal its string form.
            assertEquals(key, if (value.isJsonNull) null else value.asString, Post::class.java.getField(key).get(search.feedList[0]))

        // Row 0 is now the first result, not a category.
        topics.getChildAt(0).performClick()
        val feed = shadowOf(search.requireActivity()).nextStartedActivity
        assertEquals(FeedActivity::class.java.name, feed.component!!.className)
        assertEquals("152", feed.getStringExtra("id"))
        assertEquals(search.getString(R.string.search_result), feed.getStringExtra("title"))
        val shown = cards(feed)
        assertEquals("152", shown.first())
        // Post 152 leads the opened feed and appears in it exactly once.
        assertEquals(1, shown.count { it == "152" })
    }

    @Test
    fun threeLettersDoNotSearchAndAWordMissingFromTheCategorySaysNothingFound() {
        searchIn(0, "lak")
        val nothingFound = search.requireView().findViewById<View>(R.id.no_search_lt)
        assertTrue(topics.adapter is SearchAdapter)
        // "lak" has only three letters, so no search runs and the nothing-found view stays hidden.
        assertEquals(View.GONE, nothingFound.visibility)
        search.requireView().findViewById<EditText>(R.id.search_edt).setText("lake")
        idle()
        // Four letters do search, and the category at position 0 holds neither lake post.
        assertEquals(View.VISIBLE, nothingFound.visibility)
    }

    @Test
    fun anAnswerWithoutPostsSaysNothingFound() {
        // The posts route answers an object with no posts key.
        backend.answer("posts", 200, "{}")
        searchIn(0, "lake")
        assertEquals(View.VISIBLE, search.requireView().findViewById<View>(R.id.no_search_lt).visibility)
    }

    @Test
    fun beforeAnyCategoryListAWordSearchesAllAndClearEmptiesTheField() {
        // The categories request fails and the cache is empty, so no category list can be shown.
        backend.answer("categories", 500, "down")
        Thread { FoodShotsDB.getInstance(app)!!.category().deleteAll() }.apply { start(); join() }
        search = dashboard(R.id.nav_search).supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        val field = search.requireView().findViewById<EditText>(R.id.search_edt)
        field.setText("lake")
        idle()
        // With no category chosen, the word finds posts from both categories.
        assertEquals(setOf("131", "152"), search.feedList.map { it.id }.toSet())
        search.requireView().findViewById<View>(R.id.search_clear_img).performClick()
        assertEquals("", field.text.toString())
    }

    @Test
    fun leavingBeforeTheCategoriesOrResultsArriveIsNoCrash() {
        val dash = dashboard()
        // Quick tab switches leave the category request, and later the search request, to be
        // answered after the search fragment has gone.
        dash.choose(R.id.nav_search); dash.choose(R.id.nav_home); idle()
        dash.choose(R.id.nav_search); idle()
        search = dash.supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        search.requireView().findViewById<EditText>(R.id.search_edt).setText("lake")
        dash.choose(R.id.nav_home); idle()
        // Home stays in the container once the late answers are delivered.
        assertEquals("HomeFragment", dash.supportFragmentManager.findFragmentById(R.id.container)!!.tag)
    }
}
