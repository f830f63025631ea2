/*
 * Checks ProfileActivity against the test backend. The screen loads the signed-in user's details
 * into the form, saves edits, and shows local validation and server errors as toasts. It ends the
 * session when the token is refused, but keeps it on a network failure. Each test signs in before
 * building the activity and idles after setup so the details have loaded. save returns the latest
 * toast, so each assertion compares a message.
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
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProfileActivityTest : AppTest() {

    private fun save(profile: ProfileActivity, name: String, email: String): String {
        profile.findViewById<EditText>(R.id.user_name_edt).setText(name)
        profile.findViewById<EditText>(R.id.profile_email).setText(email)
        profile.findViewById<TextView>(R.id.profile_save_btn).performClick()
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun editedNameReachesTheServer() {
        signIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        // The name is shown only after idle, once the account's details have loaded.
        assertEquals("Reader", profile.findViewById<EditText>(R.id.user_name_edt).text.toString())
        assertEquals(app.getString(R.string.profile_update), save(profile, "Ravi", "ravi@example.com"))
        // Reading the details back through the API shows the change was stored, not just
        // displayed.
        assertEquals("Ravi", api().userDetails.execute().body()!!.name)
    }

    @Test
    fun badInputAndTheServersErrorsAreShown() {
        // The first account takes this email, so saving it later hits the server's field error;
        // the second signIn is the session the profile opens with.
        signIn("9000000001", "taken@example.com")
        signIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        assertEquals(app.getString(R.string.enter_username), save(profile, " ", "ravi@example.com"))
        assertEquals(app.getString(R.string.enter_valid_email), save(profile, "Ravi", "ravi@"))
        // The server's field error text is shown as the toast.
        assertEquals("The email has already been taken.", save(profile, "Ravi", "taken@example.com"))
    }

    @Test
    fun aRejectedTokenEndsTheSession() {
        signIn()
        // A token the backend does not accept replaces the valid one before the screen loads.
        Utility.token = "expired"
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        // A null from isLogin means the stored session was cleared; the screen also finishes and
        // starts DashBoardActivity.
        assertNull(Utility.isLogin(app))
        assertTrue(profile.isFinishing)
        assertEquals(DashBoardActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefusalWithoutFieldErrorsShowsItsMessage() {
        signIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        // Set after loading, so only the save gets this 422, which has a message but no field
        // errors.
        backend.answer("account", 422, "{\"message\":\"Try again later\"}")
        assertEquals("Try again later", save(profile, "Ravi", "ravi@example.com"))
    }

    @Test
    fun aNetworkFailureKeepsTheSession() {
        val token = signIn()
        // With the backend stopped, the load fails on the network instead of being refused, which
        // must leave the session and the screen as they were.
        backend.stop()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        assertEquals(token, Utility.isLogin(app))
        assertFalse(profile.isFinishing)
        assertNull(shadowOf(profile).nextStartedActivity)
    }
}
