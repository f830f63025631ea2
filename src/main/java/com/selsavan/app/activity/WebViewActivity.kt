/*
 * Shows the page whose URL arrives in the "url" intent extra, with JavaScript enabled. Tapping the
 * back image or swiping right on the content closes the screen. The inner `WebViewClient` loads
 * every followed link inside this same view. It shows the `loading` view when a link is clicked
 * and hides it when a page finishes loading.
 */
package com.selsavan.app.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.selsavan.app.R
import com.selsavan.app.utils.OnSwipeTouchListener
import kotlinx.android.synthetic.main.activity_web.*

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        wvAdSite.setWebViewClient(myWebClient())
        val webSettings: WebSettings = wvAdSite.getSettings()
        webSettings.javaScriptEnabled = true;
        wvAdSite.loadUrl(getIntent().getStringExtra("url"))
        findViewById<View>(R.id.web_back_img)
            .setOnClickListener { finish() }
        web_content_lt.setOnTouchListener(
            object : OnSwipeTouchListener(this) {
                override fun onSwipeRight() {
                    finish();
                }

                // A left swipe is deliberately ignored.
                override fun onSwipeLeft() {

                }
            }
        )
    }

    inner class myWebClient() : WebViewClient() {
        /**
         * Returning true after loading the URL here keeps link navigation inside this WebView
         * instead of passing it to another app. The indicator shown here is hidden again in
         * `onPageFinished`.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            loading.setVisibility(View.VISIBLE)
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            loading.setVisibility(View.GONE)
        }
    }
}
