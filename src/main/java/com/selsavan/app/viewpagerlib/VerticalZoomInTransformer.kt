package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages move vertically and shrink towards their centre on the way. */
class VerticalZoomInTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.translationY = position * page.height
        page.scaleX = (1 - abs(position)).coerceAtLeast(0f)
        page.scaleY = page.scaleX
    }
}
