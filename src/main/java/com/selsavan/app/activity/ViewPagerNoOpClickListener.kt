package com.selsavan.app.activity

import android.view.View

internal object ViewPagerNoOpClickListener : View.OnClickListener {
    /**
     * A shared click listener that ignores each click; its view parameter is non-null.
     */
    override fun onClick(view: View) {
    }

}
