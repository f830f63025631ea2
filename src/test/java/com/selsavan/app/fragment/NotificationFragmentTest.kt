/*
 * Checks NotificationFragment inside the dashboard. The server's three notifications are listed,
 * and tapping one opens FeedActivity with fcm "true", the notification title, and the tapped post
 * as its first card. Switching away before the list arrives must not crash and must leave no
 * dialog showing.
 */
package com.selsavan.app.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.activity.app
import com.selsavan.app.activity.cards
import com.selsavan.app.activity.choose
import com.selsavan.app.activity.dashboard
import com.selsavan.app.activity.signedOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class NotificationFragmentTest : AppTest() {

    @Test
    fun aNotificationOpensItsPostAsACard() {
        signedOut()
        val dash = dashboard(R.id.nav_notification)
        val list = dash.findViewById<RecyclerView>(R.id.notification_rv)
        assertEquals(3, list.adapter!!.itemCount)
        // Row 1 is the second notification, checked by its title.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Festival release tops the box office", row.findViewById<TextView>(R.id.notification_title_txt).text)
        row.findViewById<View>(R.id.notification_content).performClick()
        val feed = shadowOf(dash).nextStartedActivity
        assertEquals("true", feed.getStringExtra("fcm"))
        assertEquals(app.getString(R.string.nav_notification), feed.getStringExtra("title"))
        // The opened feed starts with post 138, the tapped notification's post.
        assertEquals("138", cards(feed).first())
    }

    @Test
    fun leavingBeforeTheListArrivesIsNoCrashAndHidesTheLoader() {
        val dash = dashboard()
        // Notification then Home is chosen at once; idle() delivers the list after the fragment
        // has already left.
        for (tab in listOf(R.id.nav_notification, R.id.nav_home)) dash.choose(tab)
        idle()
        // No dialog is still showing, so the loader was dismissed even though its fragment was
        // gone.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
