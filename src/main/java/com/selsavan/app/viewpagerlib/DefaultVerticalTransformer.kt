package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Plain vertical paging: each page is moved from its horizontal slot to the same offset downwards. */
class DefaultVerticalTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.translationY = position * page.height
    }
}
