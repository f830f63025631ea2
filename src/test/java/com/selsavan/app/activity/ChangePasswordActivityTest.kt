/*
 * Tests ChangePasswordActivity against the stub backend. A @Before sets a known password through
 * the forgot and reset calls. Each test then types into the screen's three fields through change
 * and reads the toast left by the save button. Success is checked on the screen and again at the
 * server, and each refusal is tried in turn on one screen.
 */
package com.selsavan.app.activity

import android.widget.EditText
import android.widget.TextView
import com.selsavan.app.AppTest
import com.selsavan.app.R
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ChangePasswordActivityTest : AppTest() {

    private lateinit var screen: ChangePasswordActivity

    /** A signed-in account whose password is "secret1", set through the reset flow. */
    @Before
    fun accountWithPassword() {
        signIn()
        api().forgotPassword(hashMapOf("email" to "reader@example.com")).execute()
        // The reset needs the code the forgot call made the stub record for that email, so the
        // forgot call must run first.
        api().resetPassword(hashMapOf("email" to "reader@example.com", "otp" to backend.lastOtp("reader@example.com"),
                "password" to "secret1", "password_confirmation" to "secret1")).execute()
        screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
    }

    private fun change(old: String, new: String, confirm: String = new): String {
        screen.findViewById<EditText>(R.id.change_old_pwd_edt).setText(old)
        screen.findViewById<EditText>(R.id.change_new_pwd_edt).setText(new)
        screen.findViewById<EditText>(R.id.change_confirm_new_pwd_edt).setText(confirm)
        screen.findViewById<TextView>(R.id.change_save_btn).performClick()
        // idle lets the change call answer before the latest toast is read; without it a refusal
        // from the server would not have shown yet.
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun theNewPasswordIsSetAndTheUserLogsInAgain() {
        assertEquals(app.getString(R.string.pwd_changed_login), change("secret1", "secret2"))
        assertTrue(screen.isFinishing)
        assertNull(Utility.isLogin(app))
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Changing away from secret2 succeeding shows the server now holds the new password.
        assertTrue(api().changePassword(hashMapOf("old_password" to "secret2", "password" to "secret3",
                "password_confirmation" to "secret3")).execute().isSuccessful)
    }

    @Test
    fun badInputAndAWrongOldPasswordAreRefused() {
        assertEquals(app.getString(R.string.enter_old_password), change("", "secret2"))
        assertEquals(app.getString(R.string.old_pwd_should_not_same), change("secret1", "secret1"))
        assertEquals(app.getString(R.string.password_mismatch), change("secret1", "secret2", "secret3"))
        assertEquals("Old password is wrong", change("wrong11", "secret2"))
        assertFalse(screen.isFinishing)
    }
}
