// Stand-in for the Facebook SDK's AccessToken: holds the signed-in profile that the host handed
// back with the sign-in result (see CallbackManager).
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken currentAccessToken;
    final JSONObject profile;

    AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
