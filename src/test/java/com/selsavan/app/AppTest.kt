package com.selsavan.app

import android.os.Looper
import com.selsavan.app.api.ApiClient
import com.selsavan.stub.BackendStub
import okhttp3.OkHttpClient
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

    /** A call still out is let land in this test first: its answer would reach the next test's looper. */
    @After
    fun stopBackend() {
        try {
            idle(0)
        } finally {
            backend.stop()
        }
    }

    /**
     * Runs the main looper for about rounds × 100 ms of its clock while the backend answers, and on
     * while a call is still out (a slow machine), for up to 10 s more.
     */
    fun idle(rounds: Int = 15) {
        val calls = (ApiClient.retrofit.callFactory() as OkHttpClient).dispatcher()
        var round = 0
        while (round++ < rounds || (calls.runningCallsCount() > 0 && round < rounds + 300)) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
    }
}
