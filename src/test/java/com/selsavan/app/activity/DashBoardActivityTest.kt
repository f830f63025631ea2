/*
 * Holds top-level helpers shared by this package's activity tests, plus the dashboard's own tests.
 * The helpers sign a user in at the stub backend and mirror the session in Utility and both
 * preference stores. They also cut the network, find and confirm dialogs, open the dashboard on a
 * tab and read a feed's post ids, and the openers run idle so the backend's answers land first.
 * Classes with their own signIn, api or offline members, such as CardsTest and AuthSteps, call
 * those instead, since members win over top-level functions.
 */
package com.selsavan.app.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.selsavan.app.AppTest
import com.selsavan.app.BuildConfig
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import com.selsavan.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI

val app: Context get() = RuntimeEnvironment.getApplication()

fun api(): ApiInterface = ApiClient.retrofit.create(ApiInterface::class.java)

/** Registers an account at the stand-in and keeps its session as the login screens do. */
fun signIn(mobile: String = "9876543210", email: String = "reader@example.com"): String {
    val token = api().register(hashMapOf("mobile" to mobile, "email" to email, "name" to "Reader")).execute().body()!!.access_token
    Utility.token = token
    Utility.user = api().userDetails.execute().body()
    SharedHelper.putKey(app, "login", true)
    SharedHelper.putKey(app, "access_token", token)
    app.getSharedPreferences("newscards", Context.MODE_PRIVATE).edit().putString(Utility.MY_LOGGEDIN, "yes").commit()
    return token
}

fun signedOut() {
    Utility.token = ""
    Utility.user = null
}

fun offline() {
    shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
}

/**
 * Reads the dialog's own message view; a dialog without one compares as null and never matches.
 */
private fun Dialog.says(message: Int) = findViewById<TextView>(android.R.id.message)?.text == app.getString(message)

/** The showing dialog whose message is this string resource. */
fun dialog(message: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.says(message) }

/**
 * Counts every dialog shown so far with the no-internet message, dismissed ones included, so a
 * test can see the count rise.
 */
fun internetDialogs() = ShadowDialog.getShownDialogs().count { it.says(R.string.there_is_no_internet) }

fun Dialog.yes() {
    // button1 is the positive button; the looper is idled so that whatever the click posts runs
    // before the test goes on.
    findViewById<TextView>(android.R.id.button1).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun AppTest.dashboard(tab: Int = R.id.nav_home): DashBoardActivity {
    val dash = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
    // Home loads first, as the user sees it, before another tab is chosen.
    idle()
    // The tab is chosen through the bottom navigation as a tap would, then idle lets that tab's
    // calls answer.
    if (tab != R.id.nav_home) dash.findViewById<BottomNavigationView>(R.id.bnView).selectedItemId = tab
    idle()
    return dash
}

/** Chooses this bottom tab and puts its fragment on screen at once, before any answer comes. */
fun DashBoardActivity.choose(tab: Int) {
    findViewById<BottomNavigationView>(R.id.bnView).selectedItemId = tab
    // executePendingTransactions makes the fragment switch happen now rather than on a later
    // looper turn.
    supportFragmentManager.executePendingTransactions()
}

/** The posts that FeedActivity shows when opened with this intent. */
fun AppTest.cards(intent: Intent): List<String> {
    val feed = Robolectric.buildActivity(FeedActivity::class.java, intent).setup().get()
    // 20 rounds, a little over idle's default of 15, so the feed's first page arrives before
    // feedList is read.
    idle(20)
    return feed.feedList.map { it.id }
}

class DashBoardActivityTest : AppTest() {

    @Test
    fun backGoesHomeThenAsksToQuit() {
        val dash = dashboard(R.id.nav_account)
        dash.onBackPressed()
        idle(2)
        assertEquals("HomeFragment", dash.supportFragmentManager.findFragmentById(R.id.container)!!.tag)
        dash.onBackPressed()
        dialog(R.string.quit_dialog_txt).yes()
        assertTrue(dash.isFinishing)
    }

    @Test
    fun aNewerVersionOnTheServerPromptsAnUpdateAtTheNextStart() {
        backend.stop()
        val seed = File.createTempFile("seed", ".json").apply { deleteOnExit() }
        // If the seed stops containing this exact text, replace changes nothing and the served
        // version stays as it was.
        seed.writeText(File("stubs/server/seed.json").readText().replace("\"current_version\": \"27\"", "\"current_version\": \"28\""))
        backend = BackendStub.start(URI.create(BuildConfig.BASE_URL).port, seed.path)
        // The prompt is looked for after a second start, as the test's name has it; dialog takes
        // the last showing match, so an earlier dashboard's dialog does not get in the way.
        dashboard()
        val dash = dashboard()
        dialog(R.string.app_update).yes()
        assertEquals("market://details?id=com.selsavan.app", shadowOf(dash).nextStartedActivity.dataString)

        // A device without a store app: the tap leaves the dashboard as it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val noStore = dashboard()
        dialog(R.string.app_update).yes()
        assertFalse(noStore.isFinishing)
    }

    @Test
    fun theDeviceTokenReachesTheServer() {
        signIn()
        dashboard()
        assertEquals(FirebaseInstanceId.getInstance().token, api().userDetails.execute().body()!!.device_token)
    }
}
