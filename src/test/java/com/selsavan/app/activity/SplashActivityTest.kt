/*
 * Starts SplashActivity and reads which screen it routes to. The cases are a first start, later
 * starts that depend on display_style, an account call that fails, and a release build that writes
 * no stetho log lines. routeFromSplash builds a fresh splash on each call and reads its started
 * intent only after idle(25). This lets a test change preferences between calls and route again.
 */
package com.selsavan.app.activity

import android.content.Context
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.utils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class SplashActivityTest : AppTest() {

    private fun routeFromSplash(): android.content.Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(25)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstStartOpensLanguageChooser() {
        assertEquals(LanguageChooseActivity::class.java.name, routeFromSplash().component!!.className)
    }

    @Test
    fun laterStartsOpenTheCardFeedOrTheListFormat() {
        val app = RuntimeEnvironment.getApplication()
        // Writing "no" under is_first_open straight into the newscards preferences, with commit(),
        // makes the next splash treat this as a later start.
        app.getSharedPreferences("newscards", Context.MODE_PRIVATE).edit().putString("is_first_open", "no").commit()
        val feed = routeFromSplash()
        assertEquals(FeedActivity::class.java.name, feed.component!!.className)
        assertEquals("feed", feed.getStringExtra("feed_type"))
        // The title extra is the all_news string resource, the same one the Home tile for all news
        // sends.
        assertEquals(app.getString(R.string.all_news), feed.getStringExtra("title"))

        // With display_style set to "grid", the same later start goes to the list format instead
        // of the card feed.
        SharedHelper.putKey(app, "display_style", "grid")
        assertEquals(RegularNewsFormatActivity::class.java.name, routeFromSplash().component!!.className)
    }

    @Test
    fun aServerErrorOnTheUsersDetailsStillRoutesOn() {
        signIn()
        // is_first_open is unset here, so even with the account route failing with 500, routing
        // still reaches the language chooser.
        backend.answer("account", 500, "Server error")
        assertEquals(LanguageChooseActivity::class.java.name, routeFromSplash().component!!.className)
    }

    @Test
    fun aReleaseBuildStartsNoDebugInspector() {
        idle(3)
        // No message is logged under the "stetho" tag once the app has idled.
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("stetho").map { it.msg })
    }
}
