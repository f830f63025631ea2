package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** The leaving page slides away; the next one rises from behind it, growing and fading in. */
class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val entering = position > 0 && position < 1
        page.translationX = if (entering) -position * page.width else 0f
        page.alpha = if (entering) 1 - position else 1f
        page.scaleX = if (entering) 0.75f + 0.25f * (1 - position) else 1f
        page.scaleY = page.scaleX
    }
}
