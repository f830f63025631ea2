package com.selsavan.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.selsavan.app.BuildConfig;
import com.selsavan.app.R;
import com.selsavan.app.model.User;

public class Utility {

    // Intent extra that carries the feed type, and the feed types it takes. "feed" is the value
    // SplashActivity puts for All News.
    public static final String FEED_TYPE = "feed_type";
    public static final String all_FEED = "feed";
    public static final String MY_FEED = "my_feed";
    public static final String TRENDING = "trending";
    public static final String BOOKMARKS = "bookmarks";

    // Keys of the "newscards" preferences file.
    public static final String MY_ADS_ENABLE = "ads_enable";
    public static final String MY_LOGGEDIN = "logged_in";
    public static final String MY_REFERRAL_CODE = "referral_code";
    public static final String MY_TAB_INDEX = "tab_index";

    public static final String BASE_URL = BuildConfig.BASE_URL;
    public static final String CLIENT_ID = "1";
    public static final String CLIENT_SECRET = BuildConfig.CLIENT_SECRET;

    // The access token sent with API calls, and the signed-in user, held in memory.
    public static String token = "";
    public static User user;
    // Nothing obtains a push token yet; the login screens send "" for this value.
    public static String device_token = "no device token";

    public static void setToken(String token) {
        Utility.token = token;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        Utility.user = user;
    }

    public static void toast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toast1(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.there_is_no_internet)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // The stored access token while the "login" flag is set, else null. Logout clears the flag.
    public static String isLogin(Context context) {
        return "true".equals(SharedHelper.getKey(context, "login")) ? SharedHelper.getKey(context, "access_token") : null;
    }

    // The signed-in user's id, or "" when nobody is signed in.
    public static String getUserId(Context context) {
        return isLogin(context) == null || user == null ? "" : user.getId();
    }
}
