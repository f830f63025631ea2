/*
 * A shared click listener that ignores every click it receives.
 */
package com.selsavan.app.activity

import android.view.View

internal object BannerImageNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
