package com.selsavan.app.vertical_scrol

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.selsavan.app.viewpagerlib.DefaultVerticalTransformer

/**
 * A ViewPager that pages up and down: ViewPager gets every touch with x and y swapped, and
 * DefaultVerticalTransformer draws its pages one below the other.
 */
class VerticalViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true, DefaultVerticalTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    // Swapping twice restores the event, so children and parents see it as it came.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(swapXY(ev))
        swapXY(ev)
        return handled
    }
}
