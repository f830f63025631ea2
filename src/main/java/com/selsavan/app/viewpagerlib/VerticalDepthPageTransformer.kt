package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Depth paging upwards: the leaving page slides up; the next one rises from behind it. */
class VerticalDepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val entering = position > 0 && position < 1
        page.translationX = -position * page.width
        page.translationY = if (entering) 0f else position * page.height
        page.alpha = if (entering) 1 - position else 1f
        page.scaleX = if (entering) 0.75f + 0.25f * (1 - position) else 1f
        page.scaleY = page.scaleX
    }
}
