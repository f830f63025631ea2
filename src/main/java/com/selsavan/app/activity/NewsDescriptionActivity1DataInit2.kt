package com.selsavan.app.activity

import android.view.View

/**
 * Singleton click listener whose click does nothing.
 */
internal object NewsDescriptionActivity1DataInit2 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
