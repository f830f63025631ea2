// Stand-in for the Facebook SDK's CallbackManager: turns the result of the sign-in that LoginButton
// asked its activity for into the registered FacebookCallback's onSuccess, with the profile from the
// result's extras (id, first_name, last_name, email), or onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {
    private static final String[] PROFILE_FIELDS = {"id", "first_name", "last_name", "email"};
    private FacebookCallback<LoginResult> loginCallback;

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginButton.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            loginCallback.onCancel();
            return true;
        }
        JSONObject profile = new JSONObject();
        try {
            for (String field : PROFILE_FIELDS) {
                profile.putOpt(field, data.getStringExtra(field));
            }
        } catch (JSONException e) {
            loginCallback.onError(new FacebookException(e.getMessage()));
            return true;
        }
        AccessToken accessToken = new AccessToken(profile);
        AccessToken.setCurrentAccessToken(accessToken);
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
