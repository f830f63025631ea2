/*
 * Tests the sign-in screens against the stub backend. The AuthSteps base fixes ANDROID_ID and
 * provides steps to start a screen, fill and submit a form, and read the toast and the next
 * started intent. It can also make an account and answer the Facebook sign-in. LoginTest covers
 * phone and OTP login on both login screens through to the logged-in state, the Facebook path, the
 * guest skip and the input checks. It also covers refused or unreadable answers, which must leave
 * each screen open.
 */
package com.selsavan.app.activity

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import me.philio.pinentry.PinEntryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Steps shared by the sign-in, registration, password and language tests. */
abstract class AuthSteps : AppTest() {
    /** A phone has an ANDROID_ID, which the sign-in calls send; Robolectric's starts without one. */
    @Before
    fun setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /**
     * setup takes the activity to its resumed, visible state; an empty Intent is the default.
     */
    inline fun <reified T : Activity> start(intent: Intent = Intent()): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * nextStartedActivity also removes the intent from the queue, so a second call gives the next
     * one, or null.
     */
    fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Types each (view id, text) into the screen, clicks the button and returns the toast it shows at once. */
    fun Activity.submit(button: Int, vararg fields: Pair<Int, String>): String? {
        // Resetting first means a null result says this click showed no toast, rather than an
        // older one being read.
        ShadowToast.reset()
        for ((id, text) in fields) {
            // A view of neither type, or an id not on the screen, is skipped without error.
            when (val view = findViewById<View>(id)) {
                is PinEntryView -> view.setText(text)
                is TextView -> view.text = text
            }
        }
        findViewById<View>(button).performClick()
        // The toast is read before any idle, so only one shown during the click itself counts;
        // answers from the backend come later.
        return toast()
    }

    fun api(): ApiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)

    /** An account made at the backend before the test, as an earlier sign-up would; returns its token. */
    fun account(mobile: String, email: String): String =
        api().register(hashMapOf("mobile" to mobile, "email" to email, "name" to "Asha")).execute().body()!!.access_token

    /** Taps the Facebook button and hands back the host's sign-in result with this profile. */
    fun facebookSignIn(login: LoginPhoneActivity, email: String) {
        login.findViewById<View>(R.id.login_button).performClick()
        val profile = Intent().putExtra("id", "42").putExtra("first_name", "Ravi").putExtra("last_name", "Kumar").putExtra("email", email)
        // The click started a screen for a result, and next() takes that intent off the queue, so
        // after this call next() gives whatever the result led to.
        shadowOf(login).receiveResult(login.next()!!, Activity.RESULT_OK, profile)
    }
}

class LoginTest : AuthSteps() {
    /**
     * The number every test here uses; lastOtp and the OTP screens' extras are keyed by it.
     */
    private val mobile = "9876500001"

    /** Opens the OTP screen as the login screen asked, enters the code the stand-in sent and verifies it. */
    private fun verify(otpScreen: Intent?): OTPVerifyActivity {
        assertEquals(OTPVerifyActivity::class.java.name, otpScreen!!.component!!.className)
        assertEquals(mobile, otpScreen.getStringExtra("mobile"))
        assertTrue(otpScreen.getBooleanExtra("login", false))
        val screen = start<OTPVerifyActivity>(otpScreen)
        // lastOtp gives the code the stub recorded for this number; the !! fails the test if none
        // was sent.
        screen.submit(R.id.verify_btn, R.id.otp_text to backend.lastOtp(mobile)!!)
        idle()
        return screen
    }

    private fun assertLoggedIn(screen: Activity) {
        assertEquals(screen.getString(R.string.logged_in_successfully), toast())
        assertEquals("true", SharedHelper.getKey(screen, "login"))
        assertEquals(Utility.token, Utility.isLogin(screen))
        assertEquals("Asha", Utility.user!!.name)
        assertEquals("yes", screen.getSharedPreferences("newscards", 0).getString(Utility.MY_LOGGEDIN, null))
    }

    @Test
    fun phoneAndOtpLogInOnTheNewLoginScreenOpensTheDashboard() {
        account(mobile, "asha@example.com")
        // Cleared so that the check of the name Asha in assertLoggedIn shows the login itself
        // loaded the user again.
        Utility.user = null
        val login = start<LoginPhoneNewActivity>(Intent().putExtra("from", "splash"))
        login.submit(R.id.login_btn, R.id.mobile_edt to mobile)
        idle()
        val screen = verify(login.next())
        assertEquals(DashBoardActivity::class.java.name, screen.next()!!.component!!.className)
        assertLoggedIn(screen)
    }

    @Test
    fun phoneAndOtpLogInOnTheLegacyLoginScreenReturnsToTheCaller() {
        account(mobile, "asha@example.com")
        Utility.user = null
        val login = start<LoginPhoneActivity>()
        login.submit(R.id.login_btn, R.id.mobile_edt to mobile)
        idle()
        val screen = verify(login.next())
        // The legacy screen's OTP step finishes without starting anything, which returns control
        // to whoever opened it.
        assertTrue(screen.isFinishing)
        assertNull(screen.next())
        assertLoggedIn(screen)
    }

    @Test
    fun facebookSignInRegistersAndRestartsTheAppLoggedIn() {
        val login = start<LoginPhoneActivity>()
        facebookSignIn(login, "ravi@example.com")
        idle()
        val restart = login.next()!!
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // The restart clears the task, so no screen from before the sign-in stays underneath.
        assertNotEquals(0, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals(Utility.token, Utility.isLogin(login))
        // Ravi is the first_name in the profile that facebookSignIn returns, so the account was
        // made from that profile.
        assertEquals("Ravi", api().getUserDetails().execute().body()!!.name)
    }

    @Test
    fun skipOpensTheDashboardAsAGuest() {
        val otpScreen = Intent().putExtra("mobile", mobile).putExtra("country_code", 91)
        // All three screens are started before the loop; each must finish into the dashboard with
        // no session stored.
        for (screen in listOf(start<LoginPhoneNewActivity>(), start<OTPVerifyActivity>(otpScreen), start<OTPVerifyNewUserActivity>(otpScreen))) {
            screen.findViewById<View>(R.id.tv_skip).performClick()
            assertEquals(DashBoardActivity::class.java.name, screen.next()!!.component!!.className)
            assertTrue(screen.isFinishing)
            assertNull(Utility.isLogin(screen))
        }
    }

    @Test
    fun loginScreensCheckTheMobileNumber() {
        val newLogin = start<LoginPhoneNewActivity>()
        assertEquals(newLogin.getString(R.string.error_mobile), newLogin.submit(R.id.login_btn, R.id.mobile_edt to " "))
        // Nine and eleven digits are both refused with valid_mobile, while a blank number gets
        // error_mobile.
        assertEquals(newLogin.getString(R.string.valid_mobile), newLogin.submit(R.id.login_btn, R.id.mobile_edt to "987650000"))
        assertEquals(newLogin.getString(R.string.valid_mobile), newLogin.submit(R.id.login_btn, R.id.mobile_edt to "98765000011"))
        val login = start<LoginPhoneActivity>()
        assertEquals(login.getString(R.string.error_mobile), login.submit(R.id.login_btn, R.id.mobile_edt to ""))
        assertEquals(login.getString(R.string.valid_mobile), login.submit(R.id.login_btn, R.id.mobile_edt to "987650000"))
        // idle lets any call the clicks started answer; even so, no next screen may have opened.
        idle()
        assertNull(newLogin.next())
        assertNull(login.next())
    }

    @Test
    fun otpScreensRefuseABlankOrWrongCode() {
        val otpScreen = Intent().putExtra("mobile", mobile).putExtra("country_code", 91)
        val login = start<OTPVerifyActivity>(Intent(otpScreen).putExtra("login", true))
        val newUser = start<OTPVerifyNewUserActivity>(otpScreen)
        idle()
        for (screen in listOf(login, newUser)) {
            assertEquals(screen.getString(R.string.error_otp), screen.submit(R.id.verify_btn, R.id.otp_text to ""))
            // Worked value: if the stub's last code was 123456 this gives 123457, 999999 wraps to
            // 000000, and with no code recorded it is 000001, so it differs from the recorded
            // code.
            val wrong = "%06d".format(((backend.lastOtp(mobile)?.toInt() ?: 0) + 1) % 1000000)
            screen.submit(R.id.verify_btn, R.id.otp_text to wrong)
            idle()
            assertEquals("Invalid OTP", toast())
            assertNull(screen.next())
            assertFalse(screen.isFinishing)
        }
        assertNull(Utility.isLogin(login))
        assertNull(login.getSharedPreferences("newscards", 0).getString(Utility.MY_LOGGEDIN, null))
    }

    @Test
    fun aRefusalThatIsNotJsonLeavesTheSignInScreensStanding() {
        // Each of the three auth paths now answers 422 with a body that is not JSON.
        for (path in listOf("auth/mobile/check", "auth/otp/send", "auth/otp/verify")) backend.answer(path, 422, "not json")
        val otp = start<OTPVerifyActivity>(Intent().putExtra("mobile", mobile).putExtra("country_code", 91).putExtra("login", true))
        otp.findViewById<View>(R.id.tv_resend).performClick()
        otp.submit(R.id.verify_btn, R.id.otp_text to "123456")
        val screens = listOf(start<LoginPhoneNewActivity>(), start<LoginPhoneActivity>(), otp)
        for (screen in screens.take(2)) screen.submit(R.id.login_btn, R.id.mobile_edt to mobile)
        // One idle covers the calls of all three screens, and none of them may move on or close.
        idle()
        for (screen in screens) {
            assertNull(screen.next())
            assertFalse(screen.isFinishing)
        }
    }
}
