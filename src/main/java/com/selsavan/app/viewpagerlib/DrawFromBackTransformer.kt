package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** The next page is drawn out of the back: it grows from nothing behind the leaving page. */
class DrawFromBackTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val entering = position > 0 && position < 1
        page.translationX = if (entering) -position * page.width else 0f
        page.alpha = if (entering) 1 - position else 1f
        page.scaleX = if (entering) 1 - position else 1f
        page.scaleY = page.scaleX
    }
}
