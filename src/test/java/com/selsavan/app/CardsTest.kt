package com.selsavan.app

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selsavan.app.activity.FeedActivity
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.utils.Utility
import com.selsavan.app.vertical_scrol.VerticalViewPager
import com.selsavan.stub.BackendStub
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URI

/** The card reader's tests: the feed opened as the app opens it, its cards, swipes and seeds. */
abstract class CardsTest : AppTest() {
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** FeedActivity with these extras, after the stand-in's first page has arrived. */
    fun openFeed(vararg extras: Pair<String, String>): FeedActivity {
        val intent = Intent(app, FeedActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return openFeed(intent)
    }

    fun openFeed(intent: Intent): FeedActivity {
        val feed = Robolectric.buildActivity(FeedActivity::class.java, intent).setup().get()
        idle()
        return feed
    }

    /** Runs the main looper until done, for at most about 5 s. */
    fun await(done: () -> Boolean) {
        for (i in 0 until 50) if (done()) return else idle(1)
    }

    /** A category's cards, opened with the extras of the home screen's topic tile. */
    fun openCategory(id: String) = openFeed("category_id" to id, "title" to "Topic $id", "id" to id)

    fun pager(feed: FeedActivity): VerticalViewPager = feed.findViewById(R.id.vertical_viewPager)

    /** The view of the card at this position of the pager. */
    fun card(feed: FeedActivity, position: Int): View =
        feed.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vertical_viewPager}:$position")!!.requireView()

    fun newscards(key: String, value: String) =
        app.getSharedPreferences("newscards", Context.MODE_PRIVATE).edit().putString(key, value).commit()

    /** Restarts the stand-in on a copy of the seed that edit changed. */
    fun reseed(edit: (JsonObject) -> Unit) {
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        edit(seed)
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        backend.stop()
        backend = BackendStub.start(URI.create(BuildConfig.BASE_URL).port, file.path)
    }

    fun seedPost(seed: JsonObject, id: String): JsonObject = seed.getAsJsonArray("categories")
        .flatMap { it.asJsonObject.getAsJsonArray("posts") }.map { it.asJsonObject }.first { it["id"].asString == id }

    /** A user registered on the stand-in and signed in as the OTP screens leave it. */
    fun signIn() {
        Utility.token = api().register(mapOf("mobile" to "9876543210", "name" to "Reader")).execute().body()!!.access_token
        newscards(Utility.MY_LOGGEDIN, "yes")
    }

    fun api(): ApiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)

    /** A finger drawn across the view by (dx, dy) within 60 ms. */
    fun swipe(view: View, dx: Float, dy: Float) {
        val x = view.width / 2f
        val y = view.height / 2f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..5) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }
}
