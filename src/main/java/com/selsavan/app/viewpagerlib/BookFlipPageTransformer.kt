package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** The leaving page turns over its left edge like a book page; the next one lies beneath it. */
class BookFlipPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = if (position < 0) -position * page.width else 0f
        page.pivotX = 0f
        page.rotationY = if (position < 0) 90 * position else 0f
    }
}
