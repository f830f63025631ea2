/*
 * Supplies an ads SDK initialization callback that ignores the reported status, so completion
 * triggers no follow-up work.
 */
package com.selsavan.app.activity

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object AdsInitNoOpListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {
    }

}
