package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages shrink a little and dim as they slide. */
class ZoomOutSlideTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.scaleX = (1 - abs(position)).coerceAtLeast(0.85f)
        page.scaleY = page.scaleX
        page.alpha = 0.5f + (page.scaleX - 0.85f) / 0.15f * 0.5f
    }
}
