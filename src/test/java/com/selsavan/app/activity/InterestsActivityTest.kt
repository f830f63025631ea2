/*
 * Tests InterestsActivity with a signed-in user. pick opens the screen, taps the grid items at the
 * given positions, saves and returns the screen. The tests then check the toast, the next screen
 * and what the backend stored.
 */
package com.selsavan.app.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class InterestsActivityTest : AppTest() {

    private fun pick(vararg positions: Int): InterestsActivity {
        signIn()
        val screen = Robolectric.buildActivity(InterestsActivity::class.java).setup().get()
        idle()
        val grid = screen.findViewById<RecyclerView>(R.id.interest_rv)
        for (position in positions) {
            // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
            // !! fails the test for a position off screen.
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.content).performClick()
            idle(1)
        }
        screen.findViewById<View>(R.id.interest_save_btn).performClick()
        idle()
        return screen
    }

    @Test
    fun chosenInterestsAreSavedAndTheFeedOpens() {
        // Position 5 is tapped twice and so is not saved; only the items at positions 1 and 3, ids
        // 2 and 4, end up with interest 1.
        val screen = pick(1, 3, 5, 5)
        assertEquals(app.getString(R.string.interest_saved_successfully), ShadowToast.getTextOfLatestToast())
        assertEquals(FeedActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val saved = api().interest.execute().body()!!.interestCategory.filter { it.interest == "1" }
        assertEquals(listOf("2", "4"), saved.map { it.id })
    }

    @Test
    fun savingWhenNoCategoriesCameAsksForOne() {
        // An empty JSON object as the interests answer leaves the grid with no categories.
        backend.answer("account/interests", 200, "{}")
        pick()
        assertEquals(app.getString(R.string.select_any_category), ShadowToast.getTextOfLatestToast())

        offline()
        // There is no idle here: save is pressed offline, before any categories could arrive.
        val screen = Robolectric.buildActivity(InterestsActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.interest_save_btn).performClick()
        assertEquals(app.getString(R.string.select_any_category), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun savingNothingAsksForACategory() {
        val screen = pick()
        assertEquals(app.getString(R.string.select_any_category), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
