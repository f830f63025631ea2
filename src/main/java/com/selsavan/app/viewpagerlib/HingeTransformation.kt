package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** The leaving page hangs from its top left corner and swings down, uncovering the next one in place. */
class HingeTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.pivotX = 0f
        page.pivotY = 0f
        page.rotation = if (position < 0) -90 * position else 0f
        page.alpha = if (position < 0) (1 + position).coerceAtLeast(0f) else if (position < 1) 1f else 0f
    }
}
