package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages turn on the outside of a cube. */
class CubeOutTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        page.pivotY = page.height / 2f
        page.rotationY = 90 * position
    }
}
