/*
 * One Retrofit GET call that returns the category posts as AllNews.
 */
package com.selsavan.app.api;

import com.selsavan.app.model.AllNews;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("storage/category-posts.json")
    Call<AllNews> getMyJSON();
}
