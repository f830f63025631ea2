package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages tilt in 3D away from the centre, like panels set around a table. */
class TabletTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = page.width / 2f
        page.pivotY = page.height / 2f
        page.rotationY = -30 * position
        page.scaleX = 1 - 0.2f * abs(position).coerceAtMost(1f)
        page.scaleY = page.scaleX
    }
}
