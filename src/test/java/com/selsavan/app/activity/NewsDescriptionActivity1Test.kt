/*
 * Drives NewsDescriptionActivity1 under Robolectric and compares two ways of opening a post. In
 * one, the post comes from a push, with the "id" extra plus "fcm" set to "true". In the other, it
 * is opened from the list with only the id. Each test builds the screen through open, checks the
 * views it filled, and reads started activities back from the shadow's nextStartedActivity, which
 * returns recorded intents one at a time in start order.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NewsDescriptionActivity1Test : AppTest() {

    /**
     * setup() runs create, start and resume; idle() then lets work posted during start-up finish,
     * so callers assert on the loaded post rather than an empty screen.
     */
    private fun open(intent: Intent): NewsDescriptionActivity1 {
        val screen = Robolectric.buildActivity(NewsDescriptionActivity1::class.java, intent).setup().get()
        idle()
        return screen
    }

    /**
     * The fcm extra marks the intent as coming from a push; what back does in the first test
     * depends on it.
     */
    private fun pushed(id: String) = Intent(RuntimeEnvironment.getApplication(), NewsDescriptionActivity1::class.java)
        .putExtra("id", id).putExtra("fcm", "true")

    @Test
    fun aPushedPostShowsTheStoryAndMoreNewsAndBackLeadsToTheListFormat() {
        val screen = open(pushed("150"))
        assertEquals("Street artist paints a whole wall in a day", screen.findViewById<TextView>(R.id.title_txt).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.content_txt).text.startsWith("Street artist paints a whole wall in a day. More"))
        assertEquals("Posted by Desk / 22 minutes ago", screen.findViewById<TextView>(R.id.swipe_content_txt).text.toString())

        // More news: the newest page without the post shown above it.
        val more = screen.findViewById<RecyclerView>(R.id.recycler_view1)
        val titles = more.shownRowTexts(R.id.title_txt)
        // Nine rows are shown, and the first is the newest remaining post.
        assertEquals(9, titles.size)
        assertEquals("Photos of the sunset over the lake", titles[0])
        assertTrue("Street artist paints a whole wall in a day" !in titles)
        // Clicking the first row must reopen this same activity for the clicked post, id 152.
        more.getChildAt(0).performClick()
        val row = shadowOf(screen).nextStartedActivity
        assertEquals(NewsDescriptionActivity1::class.java.name, row.component!!.className)
        assertEquals("152", row.getStringExtra("id"))

        // When the screen was opened from a push, back starts RegularNewsFormatActivity and
        // finishes.
        screen.onBackPressed()
        assertEquals(RegularNewsFormatActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun fromTheListAGuestIsSentToLogInToLikeOrBookmarkAndBackOnlyCloses() {
        // There is no fcm extra and no sign-in, so the screen acts as for a guest who came from
        // the list.
        val screen = open(Intent(RuntimeEnvironment.getApplication(), NewsDescriptionActivity1::class.java).putExtra("id", "101"))
        // Each click must record its own LoginPhoneActivity start, because each
        // nextStartedActivity call consumes one intent.
        for (control in listOf(R.id.feed_like_img, R.id.feed_save_img)) {
            screen.findViewById<View>(control).performClick()
            assertEquals(LoginPhoneActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
        screen.onBackPressed()
        // Null shows that back started nothing when the screen was not opened by a push.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(screen.isFinishing)
    }
}
