// Stand-in for AdMob's Facebook mediation extras: builds the extras bundle of an AdRequest.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {
    private boolean nativeBanner;

    public FacebookExtras setNativeBanner(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
        return this;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putBoolean("nativeBanner", nativeBanner);
        return extras;
    }
}
