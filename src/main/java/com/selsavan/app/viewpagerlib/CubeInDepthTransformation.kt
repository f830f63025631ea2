package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages turn on the inside of a cube, shrinking into the depth as they turn. */
class CubeInDepthTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        page.pivotY = page.height / 2f
        page.rotationY = -90 * position
        page.scaleX = 1 - 0.3f * abs(position).coerceAtMost(1f)
        page.scaleY = page.scaleX
    }
}
