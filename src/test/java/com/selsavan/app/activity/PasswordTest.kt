/*
 * Walks the password reset. The forgot link on LoginPhoneActivity opens ForgetPasswordActivity,
 * which asks the backend to email an OTP and passes the email on to ResetPasswordActivity. The
 * test reads that OTP through backend.lastOtp and sets a new password. It then proves the change
 * by sending the new password as the old one to changePassword. The other tests compare each
 * screen's validation messages, as submit returns them, and check the server's refusal of an
 * unknown email or a wrong OTP.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.view.View
import com.selsavan.app.R
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordTest : AuthSteps() {
    private val email = "asha@example.com"

    /**
     * Fills the OTP, new and confirm fields and clicks save; the result is submit's return value,
     * compared below with validation messages.
     */
    private fun ResetPasswordActivity.save(otp: String, password: String, confirmation: String) =
        submit(R.id.save_btn, R.id.otp_edt to otp, R.id.new_pwd_edt to password, R.id.confirm_new_pwd_edt to confirmation)

    @Test
    fun forgottenPasswordIsResetWithTheEmailedOtp() {
        // The result of account becomes Utility.token, so the API call at the end runs as this
        // account.
        Utility.token = account("9876500001", email)
        val login = start<LoginPhoneActivity>()
        login.findViewById<View>(R.id.forgot_pwd_txt).performClick()
        val forget = start<ForgetPasswordActivity>(login.next()!!)
        forget.submit(R.id.confirm_btn, R.id.forget_email_edt to email)
        idle()
        assertEquals("OTP sent to your email", toast())
        val resetScreen = forget.next()!!
        assertEquals(email, resetScreen.getStringExtra("email"))
        val reset = start<ResetPasswordActivity>(resetScreen)
        // The non-null assertion fails the test if no OTP was sent to this address.
        reset.save(backend.lastOtp(email)!!, "secret7", "secret7")
        idle()
        assertEquals("Password reset", toast())
        assertTrue(reset.isFinishing)
        val change = hashMapOf("old_password" to "secret7", "password" to "secret8", "password_confirmation" to "secret8")
        // secret7 is sent as old_password, so a success shows that the reset stored it.
        assertTrue(api().changePassword(change).execute().isSuccessful)
    }

    @Test
    fun forgotPasswordChecksTheEmail() {
        val forget = start<ForgetPasswordActivity>()
        // A blank email and one with nothing after "@" get different messages.
        assertEquals(forget.getString(R.string.enter_email), forget.submit(R.id.confirm_btn, R.id.forget_email_edt to " "))
        assertEquals(forget.getString(R.string.enter_valid_email), forget.submit(R.id.confirm_btn, R.id.forget_email_edt to "asha@"))
        forget.submit(R.id.confirm_btn, R.id.forget_email_edt to "nobody@example.com")
        idle()
        assertEquals("No account with this email", toast())
        // After the server's refusal, no next screen is started.
        assertNull(forget.next())
    }

    @Test
    fun resetChecksTheOtpAndBothPasswords() {
        // Started directly with only the email extra, skipping the earlier screens.
        val reset = start<ResetPasswordActivity>(Intent().putExtra("email", email))
        // Each call breaks one rule: a blank OTP, a five-digit OTP, an empty password, a blank
        // confirmation, a three-letter password, and then two passwords that differ.
        assertEquals(reset.getString(R.string.enter_otp), reset.save(" ", "secret7", "secret7"))
        assertEquals(reset.getString(R.string.otp_validation), reset.save("12345", "secret7", "secret7"))
        assertEquals(reset.getString(R.string.enter_new_password), reset.save("123456", "", "secret7"))
        assertEquals(reset.getString(R.string.enter_new_confirm_password), reset.save("123456", "secret7", " "))
        assertEquals(reset.getString(R.string.password_validation), reset.save("123456", "abc", "abc"))
        assertEquals(reset.getString(R.string.password_mismatch), reset.save("123456", "secret7", "secret8"))
        // Every local check passes, but the backend did not issue 123456, so it refuses and the
        // screen stays open.
        reset.save("123456", "secret7", "secret7")
        idle()
        assertEquals("Invalid OTP", toast())
        assertFalse(reset.isFinishing)
    }
}
