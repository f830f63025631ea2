package com.selsavan.app.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.selsavan.app.BuildConfig;
import com.selsavan.app.utils.Utility;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, built when the class loads. Each request carries the token that
 * Utility.token holds at that moment. Callbacks run on the main thread, where they touch views.
 */
public class ApiClient {

    public static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder().header("Accept", "application/json");
                String token = Utility.token;
                if (token != null && !token.isEmpty()) {
                    request.header("Authorization", "Bearer " + token);
                }
                return chain.proceed(request.build());
            }).build())
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build();

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
