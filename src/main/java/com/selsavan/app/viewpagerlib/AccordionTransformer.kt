package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages fold like an accordion: each one squeezes toward its outer edge as it leaves. */
class AccordionTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.pivotX = if (position < 0) 0f else page.width.toFloat()
        page.scaleX = if (position < 0) 1 + position else 1 - position
    }
}
