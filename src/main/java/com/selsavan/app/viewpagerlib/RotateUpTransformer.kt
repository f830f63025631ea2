package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages swing on their top centre as they slide. */
class RotateUpTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = page.width / 2f
        page.pivotY = 0f
        page.rotation = 20 * position
    }
}
