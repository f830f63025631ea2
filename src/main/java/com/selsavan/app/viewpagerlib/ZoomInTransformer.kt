package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages slide and shrink towards their centre as they leave; the next one zooms in. */
class ZoomInTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.scaleX = (1 - abs(position)).coerceAtLeast(0f)
        page.scaleY = page.scaleX
        page.alpha = page.scaleX
    }
}
