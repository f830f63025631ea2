/*
 * Opens the dashboard on its account tab and checks the settings rows. The language and sound
 * choosers store the picked value and recreate the dashboard. Support and privacy open BASE_URL
 * pages in a browser, and logout clears the login once confirmed. choose taps a settings row,
 * clicks a list item in the newest AlertDialog and confirms with yes(). It returns the dashboard
 * so the caller can check isDestroyed.
 */
package com.selsavan.app.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.selsavan.app.AppTest
import com.selsavan.app.BuildConfig
import com.selsavan.app.R
import com.selsavan.app.activity.DashBoardActivity
import com.selsavan.app.activity.LoginPhoneActivity
import com.selsavan.app.activity.app
import com.selsavan.app.activity.dashboard
import com.selsavan.app.activity.dialog
import com.selsavan.app.activity.signIn
import com.selsavan.app.activity.yes
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AccountFragmentTest : AppTest() {

    /** Taps a settings row, picks the dialog's row at position and confirms. */
    private fun choose(setting: Int, position: Int): DashBoardActivity {
        val dash = dashboard(R.id.nav_account)
        dash.findViewById<View>(setting).performClick()
        // The dialog opened by the tap is the latest one shown; it is cast to AlertDialog to reach
        // its listView.
        val choices = ShadowDialog.getLatestDialog() as AlertDialog
        // getChildAt(position) supplies the laid-out view of the item being clicked.
        choices.listView.performItemClick(choices.listView.getChildAt(position), position, 0)
        choices.yes()
        return dash
    }

    @Test
    fun teluguIsStoredAndTheDashboardRecreated() {
        val dash = choose(R.id.language_change, 1)
        // Item 1 of the language list stores "te".
        assertEquals("te", SharedHelper.getKey(app, "language"))
        // The old dashboard being destroyed is how recreation shows up here.
        assertTrue(dash.isDestroyed)
    }

    @Test
    fun theSecondSoundIsStoredAndTheDashboardRecreated() {
        val dash = choose(R.id.sound_change, 1)
        // Item 1 of the sound list stores "Music2".
        assertEquals("Music2", SharedHelper.getKey(app, "sounds"))
        assertTrue(dash.isDestroyed)
    }

    @Test
    fun supportAndPrivacyOpenInTheBrowser() {
        val dash = dashboard(R.id.nav_account)
        // Each pair links a row to the page name that is appended to BASE_URL.
        for ((row, page) in listOf(R.id.support_txt to "contactus", R.id.privacy_txt to "privacy")) {
            dash.findViewById<View>(row).performClick()
            val web = shadowOf(dash).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, web.action)
            // The page name follows BASE_URL directly, for example BASE_URL + "privacy".
            assertEquals(BuildConfig.BASE_URL + page, web.dataString)
        }
    }

    @Test
    fun logOutAfterConfirming() {
        signIn()
        val dash = dashboard(R.id.nav_account)
        dash.findViewById<View>(R.id.logout_txt).performClick()
        // dialog(...) finds the shown dialog with the logout text, and yes() confirms it.
        dialog(R.string.logout_dialog_txt).yes()
        // The login flag is read straight from the newscards preferences and must now be "no".
        assertEquals("no", app.getSharedPreferences("newscards", Context.MODE_PRIVATE).getString(Utility.MY_LOGGEDIN, null))
        assertNull(Utility.isLogin(app))
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(dash).nextStartedActivity.component!!.className)
    }
}
