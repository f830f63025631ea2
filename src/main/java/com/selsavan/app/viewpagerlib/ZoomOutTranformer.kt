package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages stay in place: the leaving one zooms out past the viewer and fades, the next one settles from large to full size. */
class ZoomOutTranformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.scaleX = 1 + abs(position)
        page.scaleY = page.scaleX
        page.alpha = (1 - abs(position)).coerceAtLeast(0f)
    }
}
