// Stand-in for Google Mobile Ads' AdListener: the stand-in loader never fails, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
