/*
 * Returns false for every touch, so the view handles it as usual.
 */
package com.selsavan.app.activity

import android.view.MotionEvent
import android.view.View

object FeedTouchPassThrough : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }
}
