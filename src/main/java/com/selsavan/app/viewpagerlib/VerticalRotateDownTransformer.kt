package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages move vertically and swing on their bottom centre on the way. */
class VerticalRotateDownTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.translationY = position * page.height
        page.pivotX = page.width / 2f
        page.pivotY = page.height.toFloat()
        page.rotation = -20 * position
    }
}
