// Stand-in for the Facebook SDK's FacebookSdk: sign-in is a service not rebuilt here, so there is
// nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
