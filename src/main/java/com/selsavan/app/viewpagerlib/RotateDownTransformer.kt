package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages swing on their bottom centre as they slide. */
class RotateDownTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = page.width / 2f
        page.pivotY = page.height.toFloat()
        page.rotation = -20 * position
    }
}
