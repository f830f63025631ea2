/*
 * Checks LanguageChooseActivity for Telugu, then for English on a fresh screen, so the second pass
 * also replaces a stored choice. Each tap must save the language, switch the screen's locale and
 * open LoginPhoneNewActivity marked as coming from the splash.
 */
package com.selsavan.app.activity

import com.selsavan.app.R
import com.selsavan.app.utils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LanguageChooseActivityTest : AuthSteps() {

    @Test
    fun pickingALanguageStoresAndAppliesItThenOpensLogin() {
        for ((button, language) in listOf(R.id.rbTelugu to "te", R.id.rbEnglish to "en")) {
            val chooser = start<LanguageChooseActivity>()
            chooser.findViewById<android.view.View>(button).performClick()
            assertEquals(language, SharedHelper.getKey(chooser, "language"))
            assertEquals(language, chooser.resources.configuration.locales[0].language)
            val login = chooser.next()!!
            assertEquals(LoginPhoneNewActivity::class.java.name, login.component!!.className)
            assertEquals("splash", login.getStringExtra("from"))
            assertTrue(chooser.isFinishing)
        }
    }
}
