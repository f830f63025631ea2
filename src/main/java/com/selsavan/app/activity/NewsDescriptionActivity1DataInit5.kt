package com.selsavan.app.activity

import android.view.View

/**
 * Singleton click listener; its clicks are ignored.
 */
internal object NewsDescriptionActivity1DataInit5 : View.OnClickListener {
    override fun onClick(view: View) {
    }

}
