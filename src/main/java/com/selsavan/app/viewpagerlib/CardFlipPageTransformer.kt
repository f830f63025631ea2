package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Both pages stay in place and turn over together like the two faces of a card. */
class CardFlipPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.cameraDistance = 12000f
        page.rotationY = -180 * position
        page.alpha = if (abs(position) < 0.5f) 1f else 0f
    }
}
