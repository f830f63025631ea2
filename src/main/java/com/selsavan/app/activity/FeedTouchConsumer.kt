/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package com.selsavan.app.activity

import android.view.MotionEvent
import android.view.View

object FeedTouchConsumer : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
