// Stand-in for the MoPub ads SDK: ads are a service not rebuilt here, so initializeSdk only
// accepts its arguments (the app passes no listener).
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, Object initializationListener) {
    }
}
