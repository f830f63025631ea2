// Stand-in for AdMob's Facebook mediation adapter: only its class is used, as the key of the
// network extras in an AdRequest.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
