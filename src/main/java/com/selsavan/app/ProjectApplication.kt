package com.selsavan.app

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.stetho.Stetho
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.firebase.FirebaseApp
import java.util.Random

class ProjectApplication : Application() {
    var alads: MutableList<UnifiedNativeAd> = ArrayList<UnifiedNativeAd>()
    var tab_status = 0
    var appVar = ""
    override fun onCreate() {
        super.onCreate()
        // Firebase is set up once per process, before any activity starts; the Stetho inspector
        // only in debug builds.
        if (BuildConfig.DEBUG) Stetho.initializeWithDefaults(this)
        FirebaseApp.initializeApp(this)
        // Pins light mode for every activity, whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        val random = Random(100000)
        bgthread()
    }

    fun bgthread() {}
}
