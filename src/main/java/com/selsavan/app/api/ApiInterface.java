/*
 * Declares the backend endpoints. Retrofit's create() turns the interface into an implementation
 * whose methods each return an unstarted Call, to be enqueued or executed once. Form-encoded POSTs
 * mostly take their fields as a map, so the caller chooses the keys sent; GET endpoints take named
 * query parameters.
 */
package com.selsavan.app.api;

import com.selsavan.app.model.AppUpdate;
import com.selsavan.app.model.CategoryResponse;
import com.selsavan.app.model.CheckMobileRes;
import com.selsavan.app.model.MessageResponse;
import com.selsavan.app.model.NotificationResponse;
import com.selsavan.app.model.OtpSend;
import com.selsavan.app.model.PollResponse;
import com.selsavan.app.model.PostResponse;
import com.selsavan.app.model.ReferralResponse;
import com.selsavan.app.model.SuccessResponse;
import com.selsavan.app.model.Token;
import com.selsavan.app.model.User;
import com.selsavan.app.model.VerifyPhoneResponse;
import com.selsavan.app.model.verifyOtp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's backend calls. Paths have no leading slash, so Retrofit resolves them against the base URL's own path.
 */
public interface ApiInterface {
    @FormUrlEncoded
    @POST("auth/mobile/check")
    Call<CheckMobileRes> checkMobileNumberExistance(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("auth/otp/send")
    Call<OtpSend> sendOtp(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("auth/mobile/available")
    Call<VerifyPhoneResponse> verifyPhoneNumber(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("auth/otp/verify")
    Call<verifyOtp> verifyOtp(@FieldMap Map<String, String> fields);

    /**
     * Login and register answer with the same Token shape.
     */
    @FormUrlEncoded
    @POST("auth/token")
    Call<Token> login(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("auth/register")
    Call<Token> register(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("auth/password/forgot")
    Call<SuccessResponse> forgotPassword(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("auth/password/reset")
    Call<SuccessResponse> resetPassword(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("account/password")
    Call<SuccessResponse> changePassword(@FieldMap Map<String, String> fields);

    /**
     * No parameter names the user, so the server can tell whose account it is only from the
     * request itself, such as the Authorization header that ApiClient adds.
     */
    @GET("account")
    Call<User> getUserDetails();

    /**
     * Uses the same path as getUserDetails and is told apart by POST instead of GET.
     */
    @FormUrlEncoded
    @POST("account")
    Call<User> updateProfile(@FieldMap Map<String, String> fields);

    /**
     * With Object as the type, Gson yields untyped maps, lists, strings or numbers.
     */
    @FormUrlEncoded
    @POST("devices")
    Call<Object> token_upload(@FieldMap Map<String, String> fields);

    @GET("app/config")
    Call<AppUpdate> getAppUpdate();

    @GET("categories")
    Call<CategoryResponse> getCategories();

    /**
     * Shares its path with selectCategory: GET here, POST there.
     */
    @GET("account/interests")
    Call<CategoryResponse> getInterest();

    @FormUrlEncoded
    @POST("account/interests")
    Call<SuccessResponse> selectCategory(@FieldMap Map<String, String> fields);

    @GET("posts")
    Call<PostResponse> getAllFeeds(@Query("category_id") String categoryId, @Query("take") String take,
                                   @Query("skip") String skip, @Query("slug") String slug,
                                   @Query("user_id") String userId, @Query("search") String search);

    @GET("posts/single")
    Call<PostResponse> getSingleFeeds(@Query("id") String id, @Query("take") String take,
                                      @Query("skip") String skip, @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("posts/like")
    Call<SuccessResponse> like(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("posts/bookmark")
    Call<SuccessResponse> bookmark(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("posts/poll")
    Call<PollResponse> poll(@FieldMap Map<String, String> fields);

    @GET("notifications")
    Call<NotificationResponse> getNotifications();

    @FormUrlEncoded
    @POST("referrals")
    Call<ReferralResponse> submitReferralNew(@Field("referral_code") String referralCode, @Field("device_imei") String deviceImei);

    @FormUrlEncoded
    @POST("referrals/apply")
    Call<MessageResponse> submitReferral(@FieldMap Map<String, String> fields);
}
