package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages stay in place and open like a fan around their left edge. */
class FanTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.pivotX = 0f
        page.pivotY = page.height / 2f
        page.rotationY = -120 * position
        page.alpha = if (abs(position) < 1) 1f else 0f
    }
}
