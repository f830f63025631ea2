/*
 * Tests ReferralActivity as reached from the dashboard's Account tab. Every test goes through
 * refer and varies only the code, the IMEI and the backend's answer. A finished screen marks an
 * accepted code. A screen still open with an "Error" toast or a tvError message marks a refusal.
 */
package com.selsavan.app.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ReferralActivityTest : AppTest() {

    /** Opens the referral screen from Account, allows reading this phone's IMEI and submits the code. */
    private fun refer(code: String, imei: String? = "356938035643809"): ReferralActivity {
        // Clicking referral_view records the intent that is used below to build the screen.
        val dash = dashboard(R.id.nav_account)
        dash.findViewById<View>(R.id.referral_view).performClick()
        val screen = Robolectric.buildActivity(ReferralActivity::class.java, shadowOf(dash).nextStartedActivity).setup().get()
        // A null id models a phone without an IMEI.
        shadowOf(screen.getSystemService(TelephonyManager::class.java)).setDeviceId(imei)
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The callback is invoked by hand with a granted result, so the screen acts as if the user
        // had just allowed the permission.
        screen.onRequestPermissionsResult(0, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        screen.findViewById<EditText>(R.id.referral_text_input).setText(code)
        screen.findViewById<View>(R.id.referral_btn).performClick()
        // Idles so the server's answer to the submit has been handled before the caller checks the
        // screen.
        idle()
        return screen
    }

    @Test
    fun aReferralCodeIsStoredAndShownAfterwards() {
        assertTrue(refer("9876543210").isFinishing)
        // Clicking the Account row again toasts the code stored by the accepted submit.
        dashboard(R.id.nav_account).findViewById<View>(R.id.referral_view).performClick()
        assertEquals(app.getString(R.string.referral_msg, "9876543210"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyCodeIsRefusedAndLeavesRoomForARealOne() {
        assertFalse(refer("").isFinishing)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        // The refused empty code stored nothing, so a real code is still accepted afterwards.
        assertTrue(refer("9876543210").isFinishing)
    }

    @Test
    fun aSecondReferralFromThisPhoneIsRefused() {
        refer("9876543210")
        // Clearing preferences forgets the code locally, so the refusal must come from the backend
        // knowing this IMEI.
        app.getSharedPreferences("newscards", Context.MODE_PRIVATE).edit().clear().commit()
        val screen = refer("9000000001")
        assertFalse(screen.isFinishing)
        // The message names the first code, not 9000000001.
        assertEquals(app.getString(R.string.referral_msg, "9876543210"), screen.findViewById<TextView>(R.id.tvError).text)
    }

    @Test
    fun aRefusedCodeOrAPhoneWithoutAnImeiShowsErrorAndStays() {
        backend.answer("referrals", 422, "not json")
        // Both a refused code and a phone with no IMEI must end in the same toast and keep the
        // screen open.
        for (imei in listOf("356938035643809", null)) {
            ShadowToast.reset()
            assertFalse(refer("9876543210", imei).isFinishing)
            assertEquals("Error", ShadowToast.getTextOfLatestToast())
        }
    }
}
