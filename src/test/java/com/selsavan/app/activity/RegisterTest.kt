/*
 * Exercises sign-up through the AuthSteps helpers against the test backend. A new number from
 * LoginPhoneNewActivity reaches RegisterActivity, which creates the user, then goes to
 * OTPVerifyNewUserActivity and on to InterestsActivity. The register link on LoginPhoneActivity
 * instead goes through SignUpPhoneActivity and OTPVerifyActivity before the form. Tests chain
 * screens by starting each from the intent the previous one recorded, idling after each submit so
 * server answers land, and taking OTPs from backend.lastOtp. Other tests cover validation
 * messages, refusal of a taken mobile or email, the offline dialog, and that the typed number is
 * the one registered.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.selsavan.app.R
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class RegisterTest : AuthSteps() {
    private val mobile = "9876500001"

    /**
     * Opens the form as the OTP step would, with the phone extra and a country_code extra of 91.
     */
    private fun registerForm(phone: String = mobile) = start<RegisterActivity>(Intent().putExtra("phone", phone).putExtra("country_code", 91))

    @Test
    fun unknownNumberRegistersVerifiesItsOtpAndOpensInterests() {
        // Cleared so the later check of Utility.user passes only if registration set it.
        Utility.user = null
        val login = start<LoginPhoneNewActivity>(Intent().putExtra("from", "splash"))
        login.submit(R.id.login_btn, R.id.mobile_edt to mobile)
        idle()
        val form = login.next()!!
        assertEquals(RegisterActivity::class.java.name, form.component!!.className)
        val register = start<RegisterActivity>(form)
        // The number typed at login is prefilled on the form.
        assertEquals(mobile, register.findViewById<EditText>(R.id.mobile_edt).text.toString())
        register.submit(R.id.register_btn, R.id.name_edt to "Asha", R.id.register_email_edt to "asha@example.com")
        idle()
        // Registration stores the new user in Utility.user before any OTP is checked.
        assertEquals("Asha", Utility.user!!.name)
        val otpScreen = register.next()!!
        assertEquals(OTPVerifyNewUserActivity::class.java.name, otpScreen.component!!.className)
        val verify = start<OTPVerifyNewUserActivity>(otpScreen)
        // Idles after start so the screen's start-up work finishes before the OTP is submitted.
        idle()
        verify.submit(R.id.verify_btn, R.id.otp_text to backend.lastOtp(mobile)!!)
        idle()
        val interests = verify.next()!!
        assertEquals(InterestsActivity::class.java.name, interests.component!!.className)
        // Interests is told it follows a sign-up, and the newscards preferences mark the user as
        // logged in.
        assertEquals("signup", interests.getStringExtra("signup"))
        assertEquals("yes", verify.getSharedPreferences("newscards", 0).getString(Utility.MY_LOGGEDIN, null))
    }

    @Test
    fun registerLinkSignsUpByPhoneAndOtpThenOpensTheForm() {
        val login = start<LoginPhoneActivity>()
        login.findViewById<View>(R.id.register_txt).performClick()
        val signUp = start<SignUpPhoneActivity>(login.next()!!)
        signUp.submit(R.id.sendotp_btn, R.id.mobile_edt to mobile)
        idle()
        val otpScreen = signUp.next()!!
        assertEquals(OTPVerifyActivity::class.java.name, otpScreen.component!!.className)
        // This path carries no login extra; after the OTP, the verify screen opens the form.
        assertFalse(otpScreen.hasExtra("login"))
        val verify = start<OTPVerifyActivity>(otpScreen)
        verify.submit(R.id.verify_btn, R.id.otp_text to backend.lastOtp(mobile)!!)
        idle()
        val form = verify.next()!!
        assertEquals(RegisterActivity::class.java.name, form.component!!.className)
        assertEquals(mobile, form.getStringExtra("phone"))
        // The form gets the number and country code 91 passed on by the verify screen.
        assertEquals(91, form.getIntExtra("country_code", 0))
    }

    @Test
    fun registerFormChecksNameEmailAndMobile() {
        val register = registerForm()
        fun submit(name: String, email: String, phone: String) =
            register.submit(R.id.register_btn, R.id.name_edt to name, R.id.register_email_edt to email, R.id.mobile_edt to phone)
        // Each call breaks one rule while the other fields stay valid; the nine-digit number gets
        // valid_mobile.
        assertEquals(register.getString(R.string.enter_username), submit(" ", "asha@example.com", mobile))
        assertEquals(register.getString(R.string.enter_email), submit("Asha", "", mobile))
        assertEquals(register.getString(R.string.error_mobile), submit("Asha", "asha@example.com", ""))
        assertEquals(register.getString(R.string.valid_mobile), submit("Asha", "asha@example.com", "987650000"))
        assertEquals(register.getString(R.string.enter_valid_email), submit("Asha", "asha@example", mobile))
        // After idling, none of the refused submits has started another screen.
        idle()
        assertNull(register.next())
    }

    @Test
    fun signUpChecksTheMobileNumber() {
        val signUp = start<SignUpPhoneActivity>()
        assertEquals(signUp.getString(R.string.error_mobile), signUp.submit(R.id.sendotp_btn, R.id.mobile_edt to " "))
        // A number one digit short and one a digit too long both give valid_mobile.
        assertEquals(signUp.getString(R.string.valid_mobile), signUp.submit(R.id.sendotp_btn, R.id.mobile_edt to "987650000"))
        assertEquals(signUp.getString(R.string.valid_mobile), signUp.submit(R.id.sendotp_btn, R.id.mobile_edt to "98765000011"))
        idle()
        assertNull(signUp.next())
    }

    @Test
    fun aTakenMobileOrEmailIsRefused() {
        // Registers this mobile and email first, so both are taken.
        account(mobile, "asha@example.com")
        val signUp = start<SignUpPhoneActivity>()
        signUp.submit(R.id.sendotp_btn, R.id.mobile_edt to mobile)
        idle()
        assertEquals("Mobile already registered", toast())
        assertNull(signUp.next())
        // First a taken mobile with a new email, then a new mobile with the taken email; both get
        // the same refusal.
        for ((phone, email) in listOf(mobile to "new@example.com", "9876500002" to "asha@example.com")) {
            val register = registerForm(phone)
            register.submit(R.id.register_btn, R.id.name_edt to "Ravi", R.id.register_email_edt to email)
            idle()
            assertEquals("Already user found", toast())
            assertNull(register.next())
        }
        val login = start<LoginPhoneActivity>()
        // The social sign-in helper with the taken email is refused in the same way.
        facebookSignIn(login, "asha@example.com")
        idle()
        assertEquals("Already user found", toast())
        assertNull(login.next())
    }

    @Test
    fun offlineSignUpShowsTheInternetDialog() {
        val signUp = start<SignUpPhoneActivity>()
        // With no active network, the submit must stop at the no-internet dialog and start
        // nothing.
        shadowOf(signUp.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        signUp.submit(R.id.sendotp_btn, R.id.mobile_edt to mobile)
        idle()
        assertEquals(signUp.getString(R.string.there_is_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(signUp.next())
    }

    @Test
    fun theTypedMobileNumberIsTheOneRegistered() {
        // The first form carries 9876500001 in its phone extra while another number is typed; the
        // second has no extras at all.
        for ((form, typed) in listOf(registerForm() to "9876500002", start<RegisterActivity>() to "9876500003")) {
            form.submit(R.id.register_btn, R.id.name_edt to "Asha", R.id.register_email_edt to "$typed@example.com", R.id.mobile_edt to typed)
            idle()
            // The next screen receives the typed number in its mobile extra, and the backend
            // reports that number as registered.
            assertEquals(typed, form.next()!!.getStringExtra("mobile"))
            assertEquals("success", api().checkMobileNumberExistance(hashMapOf("mobile" to typed)).execute().body()!!.type)
        }
        // The number from the extra stays unregistered, so the form used what was typed.
        assertEquals("not_registered", api().checkMobileNumberExistance(hashMapOf("mobile" to mobile)).execute().body()!!.type)
    }
}
