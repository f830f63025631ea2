/*
 * Pins pages with an opposite translation and turns them about the horizontal axis, 180 degrees
 * per page of offset.
 */
package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages flip over their horizontal axis. */
class FlipVerticalTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.rotationX = 180 * position
        // From offset 0.5 the turn passes 90 degrees, so the page is hidden there.
        page.alpha = if (abs(position) < 0.5f) 1f else 0f
    }
}
