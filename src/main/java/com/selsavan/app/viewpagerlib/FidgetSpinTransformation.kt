/*
 * The opposite translation pins each page in place, so pages spin and shrink instead of sliding.
 */
package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages stay in place and spin away while shrinking. */
class FidgetSpinTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.rotation = 360 * position
        // At position -0.25 the page is rotated -90 degrees and scaled to 0.75; one page away or
        // more, the scale clamps to 0.
        page.scaleX = (1 - abs(position)).coerceAtLeast(0f)
        page.scaleY = page.scaleX
    }
}
