package com.selsavan.app

import android.os.Looper
import com.selsavan.stub.BackendStub
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: a fresh backend stand-in at BuildConfig.BASE_URL for each test, from the
 * shipped seed, and a way to let the main looper run what the backend's answers post to it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendStub

    @Before
    fun startBackend() {
        backend = BackendStub.start(URI.create(BuildConfig.BASE_URL).port, "stubs/server/seed.json")
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper for about rounds × 100 ms of its clock while the backend answers. */
    fun idle(rounds: Int = 15) {
        repeat(rounds) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
    }
}
