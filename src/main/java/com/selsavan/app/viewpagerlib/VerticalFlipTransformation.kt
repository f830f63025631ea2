package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages move vertically and tip over their horizontal axis on the way. */
class VerticalFlipTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.translationY = position * page.height
        page.rotationX = -90 * position
    }
}
