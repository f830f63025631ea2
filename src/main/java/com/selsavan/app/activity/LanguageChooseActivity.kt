/*
 * Lets the user pick Telugu or English and then moves on to phone login. Checking either radio
 * button sets the app locale, stores the language code, and stores "no" under the is_first key. It
 * then starts LoginPhoneNewActivity with from set to splash and finishes itself. The screen runs
 * full screen with no title bar, and each language label is drawn in its own bundled font.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import com.selsavan.app.R
import com.selsavan.app.utils.LocaleHelper
import com.selsavan.app.utils.SharedHelper

class LanguageChooseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_language_choose)

        val rbTelugu = findViewById<View>(R.id.rbTelugu) as AppCompatRadioButton
        val rbEnglish = findViewById<View>(R.id.rbEnglish) as AppCompatRadioButton


        (findViewById<View>(R.id.tv_te) as TextView).typeface = Typeface.createFromAsset(assets, "fonts/ramabhadra.ttf")
        (findViewById<View>(R.id.tv_en) as TextView).typeface = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf")

        // The listener ignores the checked state and navigates on the first change, so a single
        // tap on either button leaves the screen at once.
        rbTelugu.setOnCheckedChangeListener { _, _ ->
            LocaleHelper.setLocale(this@LanguageChooseActivity, "te")
            SharedHelper.putKey(this@LanguageChooseActivity,"language", "te")
            SharedHelper.putKey(this@LanguageChooseActivity,"is_first", "no")
            val intent = Intent(this, LoginPhoneNewActivity::class.java)
            intent.putExtra("from","splash")
            startActivity(intent)
            finish()
        }

        // The English handler stores the preference before setting the locale, the reverse of the
        // Telugu order, but both steps finish before the next activity starts.
        rbEnglish.setOnCheckedChangeListener { _, _ ->
            SharedHelper.putKey(this@LanguageChooseActivity,"language", "en")
            LocaleHelper.setLocale(this@LanguageChooseActivity, "en")
            SharedHelper.putKey(this@LanguageChooseActivity,"is_first", "no")
            val intent = Intent(this, LoginPhoneNewActivity::class.java)
            intent.putExtra("from","splash")
            startActivity(intent)
            finish()
        }
    }
}
