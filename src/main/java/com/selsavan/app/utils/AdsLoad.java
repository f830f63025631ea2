/*
 * nativeAds1 reads the ad list held by ProjectApplication and passes its first entry to
 * populateUnifiedNativeAdView1. That method writes the headline, body and call-to-action text into
 * the view's children, registers each child with the ad view, and then attaches the ad.
 */
package com.selsavan.app.utils;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selsavan.app.ProjectApplication;
import com.selsavan.app.R;

import java.util.List;

/**
 * Fills the ad_unified_temp view with a native ad that SplashActivity preloaded into
 * ProjectApplication.alads.
 */
public class AdsLoad {

    // Uses the first preloaded ad; with none loaded the view stays empty.
    public void nativeAds1(Activity activity, UnifiedNativeAdView adView) {
        // The cast requires the activity's Application to be ProjectApplication.
        List<UnifiedNativeAd> ads = ((ProjectApplication) activity.getApplication()).getAlads();
        if (adView != null && !ads.isEmpty()) {
            populateUnifiedNativeAdView1(ads.get(0), adView);
        }
    }

    public void populateUnifiedNativeAdView1(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        // Registering the child views before setNativeAd lets the ad view tie clicks on them to
        // the ad.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(ad);
    }
}
