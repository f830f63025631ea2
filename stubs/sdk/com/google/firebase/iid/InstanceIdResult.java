// Stand-in for Firebase's InstanceIdResult: the device token that the stand-in FirebaseInstanceId made.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
