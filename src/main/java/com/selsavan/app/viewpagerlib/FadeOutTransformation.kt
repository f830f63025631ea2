/*
 * The opposite translation cancels the pager's sliding, so only alpha changes.
 */
package com.selsavan.app.viewpagerlib

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Pages stay in place and cross-fade. */
class FadeOutTransformation : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        // At position 0.3 the page shows at 0.7; one page away or more it clamps to 0.
        page.alpha = (1 - abs(position)).coerceAtLeast(0f)
    }
}
