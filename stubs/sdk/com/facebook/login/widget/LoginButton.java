// Stand-in for the Facebook SDK's LoginButton: a click asks its activity for a sign-in result
// (startActivityForResult with REQUEST_CODE); the host hands the result back to the activity,
// whose onActivityResult passes it to the CallbackManager given in registerCallback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final int REQUEST_CODE = 0xface;
    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    @Override
    public boolean performClick() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Intent signIn = new Intent("com.facebook.login.SIGN_IN")
                .putStringArrayListExtra("permissions", new ArrayList<>(readPermissions));
        ((Activity) context).startActivityForResult(signIn, REQUEST_CODE);
        return super.performClick();
    }
}
