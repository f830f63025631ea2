/*
 * Covers screens checked here together. NewsDescriptionActivity loads and lists posts,
 * BaseUpdateCheckActivity asks Play for an update, Referral1Activity stores or refuses a referral
 * code, Test1Activity checks a mobile number, and MainActivity starts. The backend from AppTest
 * answers the screens' requests, and backend.answer overrides one endpoint with a fixed status and
 * body for the failure cases. Two Robolectric shadows replace Play's AppUpdateInfo and
 * AppUpdateManager only in the test whose @Config names them. Toasts, started intents and the
 * newscards shared preferences are read back to tell what each screen did.
 */
package com.selsavan.app.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.selsavan.app.AppTest
import com.selsavan.app.MainActivity
import com.selsavan.app.R
import com.selsavan.app.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

class OtherScreensTest : AppTest() {
    /**
     * This is a getter rather than a stored value, so each access reads the application of the
     * test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun newsDescriptionWaitsOnAnAnswerWithoutPosts() {
        // An empty JSON object carries no posts, so the screen must keep its shimmer placeholder
        // visible.
        backend.answer("posts", 200, "{}")
        val screen = Robolectric.buildActivity(NewsDescriptionActivity::class.java,
            Intent(app, NewsDescriptionActivity::class.java).putExtra("id", "101")).setup().get()
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.shimmer_view_container).visibility)
    }

    /** Play's answer when an update that may download in the background is out. */
    @Implements(value = AppUpdateInfo::class, isInAndroidSdk = false)
    class UpdateOut {
        @Implementation fun updateAvailability() = UpdateAvailability.UPDATE_AVAILABLE
        /**
         * Only FLEXIBLE is reported as allowed, so an IMMEDIATE request would be turned down by
         * this shadow.
         */
        @Implementation fun isUpdateTypeAllowed(type: Int) = type == AppUpdateType.FLEXIBLE
    }

    /** Keeps the type of each update flow started. */
    @Implements(value = AppUpdateManager::class, isInAndroidSdk = false)
    class UpdateFlows {
        /**
         * Records the type instead of starting a real flow; the Boolean from add becomes the
         * method's result.
         */
        @Implementation fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) = started.add(type)
        /**
         * The list lives in the companion object, so the test reads what any shadow instance
         * recorded.
         */
        companion object { val started = mutableListOf<Int>() }
    }

    @Test
    @Config(shadows = [UpdateOut::class, UpdateFlows::class], instrumentedPackages = ["com.google.android.play.core"])
    fun baseUpdateCheckStartsTheUpdateFlowWhenAnUpdateIsOut() {
        Robolectric.buildActivity(BaseUpdateCheckActivity::class.java).setup()
        idle(3)
        // Exactly one flow must have started, with the FLEXIBLE type that UpdateOut allows.
        assertEquals(listOf(AppUpdateType.FLEXIBLE), UpdateFlows.started)
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the list under the shown post
    fun newsDescriptionShowsTheNewestPostsUnderThePostAndOpensOne() {
        val screen = Robolectric.buildActivity(NewsDescriptionActivity::class.java,
            Intent(app, NewsDescriptionActivity::class.java).putExtra("id", "101")).setup().get()
        idle()
        // The content layout rl is shown and the shimmer hidden once posts arrive, the reverse of
        // the empty-answer test.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rl).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.shimmer_view_container).visibility)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.iv, R.id.tvTitle, R.id.tvDes).map { screen.findViewById<View>(it).visibility })
        // The latest toast must be the literal prefix "..>" followed by the newest post's title.
        assertEquals("..>Photos of the sunset over the lake", ShadowToast.getTextOfLatestToast())
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Index 1 is the second row, post 151; clicking it must start an activity carrying that
        // id.
        assertEquals("Puppy rescued from a well", list.shownRowTexts(R.id.title_txt)[1])
        list.getChildAt(1).performClick()
        assertEquals("151", shadowOf(screen).nextStartedActivity.getStringExtra("id"))
    }

    /**
     * The permission is granted and a device id set before setup, so both are in place when the
     * screen starts.
     */
    private fun openReferral1(): Referral1Activity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDeviceId("356938035643809")
        return Robolectric.buildActivity(Referral1Activity::class.java).setup().get()
    }

    /**
     * Types the code, clicks submit, then idles so the server's reply has been handled before the
     * caller asserts.
     */
    private fun submitCode(screen: Referral1Activity, code: String) {
        screen.findViewById<TextView>(R.id.referral_text_input).setText(code)
        screen.findViewById<View>(R.id.referral_btn).performClick()
        idle()
    }

    @Test
    fun referral1StoresTheCodeOrSkipsToTheLanguageChooser() {
        val screen = openReferral1()
        submitCode(screen, "FRIEND1")
        assertEquals(LanguageChooseActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The accepted code is saved under Utility.MY_REFERRAL_CODE in the newscards preferences.
        assertEquals("FRIEND1", app.getSharedPreferences("newscards", Context.MODE_PRIVATE).getString(Utility.MY_REFERRAL_CODE, null))

        val skipping = openReferral1()
        // Skip leads to the same screen as an accepted code, without submitting anything.
        skipping.findViewById<View>(R.id.tvSkip).performClick()
        assertEquals(LanguageChooseActivity::class.java.name, shadowOf(skipping).nextStartedActivity.component!!.className)
    }

    @Test
    fun referral1ShowsADeviceReferredBeforeItsFirstCodeAndStays() {
        submitCode(openReferral1(), "FRIEND1")
        // Clearing the preferences wipes the local record of FRIEND1, so the refusal below must
        // come from the backend, which still knows this device.
        app.getSharedPreferences("newscards", Context.MODE_PRIVATE).edit().clear().commit()
        val again = openReferral1()
        // Started intents are kept application-wide, so the start from the first submit would
        // otherwise still be waiting here.
        shadowOf(again).clearNextStartedActivities()
        submitCode(again, "FRIEND2")
        assertNull(shadowOf(again).nextStartedActivity)
        // The message names FRIEND1, the code first used from this device, not the one just typed.
        assertEquals(again.getString(R.string.referral_msg, "FRIEND1"), again.findViewById<TextView>(R.id.tvError).text.toString())
    }

    @Test
    fun referral1ShowsErrorAndStaysWhenTheCodeOrTheImeiIsRefused() {
        // A 422 with a body that is not JSON must still end in the plain "Error" toast.
        backend.answer("referrals", 422, "not json")
        // The first pass leaves the phone state readable and lets the server refuse the code; the
        // second withdraws the permission so no IMEI can be read.
        for (imeiRefused in listOf(false, true)) {
            // Toasts from the earlier pass are cleared, so the latest toast belongs to this pass.
            ShadowToast.reset()
            shadowOf(app.getSystemService(TelephonyManager::class.java)).setReadPhoneStatePermission(!imeiRefused)
            val screen = openReferral1()
            submitCode(screen, "FRIEND1")
            assertEquals("Error", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(screen).nextStartedActivity)
        }
    }

    @Test
    fun baseUpdateCheckSaysF1AndNothingMoreWhenNoUpdateIsOut() {
        Robolectric.buildActivity(BaseUpdateCheckActivity::class.java).setup()
        idle(3)
        // Exactly one toast, "f1", shows the no-update branch ran and nothing else was toasted.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("f1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun test1ChecksTheMobileNumberThenSendsAnUnknownOneToRegistration() {
        val screen = Robolectric.buildActivity(Test1Activity::class.java).setup().get()
        val mobile = screen.findViewById<EditText>(R.id.mobile_edt)
        val valid = screen.getString(R.string.valid_mobile)
        // Each pair is the typed input and the toast expected. Empty gives error_mobile, five
        // digits give valid_mobile plus "<10", and eleven digits give it plus ">10".
        for ((typed, toast) in listOf("" to screen.getString(R.string.error_mobile), "98765" to "$valid<10", "98765432101" to "$valid>10")) {
            mobile.setText(typed)
            screen.findViewById<View>(R.id.login_btn).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // ANDROID_ID is given a value before the only submit that passes validation.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        mobile.setText("9876543210")
        screen.findViewById<View>(R.id.login_btn).performClick()
        idle()
        // The count stays at three, from the three refused inputs; the valid number adds no toast.
        assertEquals(3, ShadowToast.shownToastCount())
        val form = shadowOf(screen).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, form.component!!.className)
        // The typed number reaches RegisterActivity in the phone extra.
        assertEquals("9876543210", form.getStringExtra("phone"))
    }

    @Test
    fun mainActivityStartsWithoutALayout() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The content view has no children, so MainActivity set no layout, yet it keeps running.
        assertEquals(0, main.findViewById<ViewGroup>(android.R.id.content).childCount)
        assertFalse(main.isFinishing)
    }
}
