package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages stay in place and pop in: only the nearer page shows, growing to full size. */
class PopTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.alpha = if (abs(position) < 0.5f) 1f else 0f
        page.scaleX = (1 - abs(position)).coerceAtLeast(0f)
        page.scaleY = page.scaleX
    }
}
