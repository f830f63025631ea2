package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager

/** Pages lie in a stack: the top one slides away and the next one waits beneath it in place. */
class StackTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = if (position > 0) -position * page.width else 0f
    }
}
