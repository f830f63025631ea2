package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** The leaving page slides off at full speed over the next one, which moves at half speed. */
class ParallaxPagerTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = if (position > 0) -position * page.width / 2 else 0f
    }
}
