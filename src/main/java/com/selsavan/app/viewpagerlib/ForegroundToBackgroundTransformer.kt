package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** The page in front shrinks back into the background while the next one slides in. */
class ForegroundToBackgroundTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val leaving = position < 0 && position > -1
        page.translationX = if (leaving) -position * page.width else 0f
        page.scaleX = if (leaving) 1 + 0.5f * position else 1f
        page.scaleY = page.scaleX
        page.alpha = if (leaving) 1 + position else 1f
    }
}
