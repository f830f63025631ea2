// Stand-in for Google Mobile Ads' InitializationStatus: the stand-in has no ad networks to report on.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
