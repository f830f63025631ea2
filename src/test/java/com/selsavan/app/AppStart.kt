package com.selsavan.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selsavan.stub.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * The start: does what the phone does when the app's icon is tapped, and no more. It starts the
 * backend stand-in at BuildConfig.BASE_URL, launches the manifest's launcher activity through the
 * real ProjectApplication, lets the main looper run the splash's route, then prints the screen it
 * lands on with its texts and saves a screenshot to target/start.png.
 * Run: mvn -B test -Dtest=AppStart   (its name keeps it out of the plain `mvn -B test` run)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = BackendStub.start(URI.create(BuildConfig.BASE_URL).port, "stubs/server/seed.json")
        try {
            val app = RuntimeEnvironment.getApplication()
            var launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var activity = open(launch)
            // The splash routes after 2 s; each next screen the app starts is opened as the phone would.
            for (step in 0 until 3) {
                launch = shadowOf(activity).nextStartedActivity ?: break
                activity = open(launch)
            }
            println("Shown: " + activity.javaClass.name)
            texts(activity.window.decorView).forEach { println("  text: $it") }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target").mkdirs()
            FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start.png")
        } finally {
            server.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Let the backend answer on its own threads and the main looper run what they post.
        repeat(30) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
        return activity
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
