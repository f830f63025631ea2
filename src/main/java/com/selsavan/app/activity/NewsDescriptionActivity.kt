/*
 * Shows a pushed news item as a header card with more feed posts listed below it, and banner and
 * native ads around them. onCreate sets up the list, starts the MoPub SDK, adds a native ad,
 * starts a shimmer placeholder, loads a banner, and then sends two Retrofit requests.
 * getFCMFirstPosts fetches the post named by the intent's "id" extra and fills the header card
 * from the first post returned. loadMore fetches the feed page chosen by cid, take and skip,
 * appends its posts to feedList and rebuilds the list adapter. The two requests run independently,
 * so either may finish first; Retrofit delivers their callbacks on the main thread, so they update
 * views directly.
 */
package com.selsavan.app.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.selsavan.app.ProjectApplication
import com.selsavan.app.R
import com.selsavan.app.adapter.MyPager
import com.selsavan.app.adapter.NewsDescriptionListAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.utils.AdsLoad
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.activity_news_description.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response


class NewsDescriptionActivity : AppCompatActivity() {
/**
 * Assigned only when loadMore receives posts; reading it before then throws
 * UninitializedPropertyAccessException.
 */
lateinit var adapter1: NewsDescriptionListAdapter
    /**
     * Set from a gallery post's image list in getFCMFirstPosts; it stays null for every other post
     * type.
     */
    internal var myPager: MyPager? = null
    /**
     * Page offset sent as a string to getAllFeeds together with take.
     */
    var skip = 0
    /**
     * Native ad view inflated in nativeAds, filled by AdsLoad and then added to the placeholder
     * layout.
     */
    var uadView: UnifiedNativeAdView? = null

    /**
     * Page size: with take 10 and skip 0, loadMore asks for up to ten posts starting from the
     * first.
     */
    var take = 10
    /**
     * Sent to getAllFeeds as its first argument; it is empty unless it is changed before loadMore
     * runs.
     */
    var cid = ""
    /**
     * Collects the posts from every non-empty loadMore response, in the order they arrive.
     */
    var feedList: MutableList<Post> = java.util.ArrayList<Post>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_description)

        val linearLayoutManager = LinearLayoutManager(this)
        // The RecyclerView needs a layout manager before the adapter set by loadMore can lay out
        // rows.
        recycler_view.layoutManager = linearLayoutManager

        val mpid = getString(R.string.MOPUB_NATIVE_AD_UNIT)

        val sdkConfiguration =
            SdkConfiguration.Builder(mpid).build()

        // Starts MoPub with the native ad unit id from resources; with a null listener, nothing is
        // told when setup ends.
        MoPub.initializeSdk(this, sdkConfiguration, null)

        nativeAds()

        // Runs until the first-post request succeeds with posts or fails; an empty response leaves
        // the placeholder running.
        shimmer_view_container.startShimmerAnimation()

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        //news data fetching for the short desc for the first card
        getFCMFirstPosts()

        // Sent straight after getFCMFirstPosts without waiting for it, so the list and the header
        // card can fill in either order.
        loadMore()

    }




    /**
     * Inflates the native ad layout with no parent, lets AdsLoad fill it, and then attaches it
     * under rfl_adplaceholder.
     */
    fun nativeAds()
    {
        val application = applicationContext as ProjectApplication
        // runOnUiThread runs the block at once when it is already on the main thread, as it is
        // from onCreate, and otherwise posts it there.
        runOnUiThread {
            uadView = layoutInflater
                .inflate(R.layout.ad_unified_temp, null) as UnifiedNativeAdView
            val adsLoad = AdsLoad()
            adsLoad.nativeAds1(
                this@NewsDescriptionActivity,
                uadView
            )

            if (uadView != null) {
                val rfl_adplaceholder = this@NewsDescriptionActivity.findViewById<RelativeLayout>(R.id.rfl_adplaceholder)
                rfl_adplaceholder.addView(uadView)
            }
        }
    }

    //1. Call web service to get first post from news feeds using pushed fid
    private fun getFCMFirstPosts() {
        // Builds an ApiInterface proxy from ApiClient's Retrofit instance for this request.
        val apiService = ApiClient.getRetrofit().create(ApiInterface::class.java)

        // Comes from the launching intent's "id" extra and is null when that extra is absent.
        var fid = intent.getStringExtra("id")
        val call = apiService.getSingleFeeds(fid, "10", "0", "")
        call.enqueue(object : Callback<PostResponse> {
            override fun onResponse(call: Call<PostResponse>, response: Response<PostResponse>) {
                // Unsuccessful HTTP codes fall through with no change to the UI.
                if (response.isSuccessful) {
                    // A null body or posts list counts as empty.
                    if (!response.body()?.posts.isNullOrEmpty()) {
                        // Any exception thrown while the card is filled, for example by a font
                        // asset that cannot be loaded, is shown as a toast instead of ending the
                        // activity.
                        try {
                            shimmer_view_container.stopShimmerAnimation()
                            shimmer_view_container.setVisibility(View.GONE);
                            // Swaps the placeholder for the real card container rl.
                            rl.setVisibility(View.VISIBLE);

                            //image
                            Glide.with(this@NewsDescriptionActivity).load(response.body()?.posts?.get(0)!!.image).into(iv)

                            // The title and description fonts are loaded from assets again each
                            // time a response arrives.
                            var faceUni: Typeface? =
                                Typeface.createFromAsset(getAssets(), "fonts/ramabhadra.ttf");

                            var fontNotoSans: Typeface? = Typeface.createFromAsset(
                                getAssets(),
                                "fonts/mallanna.ttf"
                            );

                            //title
                            tvTitle.text = response.body()?.posts?.get(0)!!.title
                            tvTitle.setTypeface(faceUni);

                            //desc
                            tvDes.text = response.body()?.posts?.get(0)!!.description
                            tvDes.setTypeface(fontNotoSans);

                            iv.setVisibility(View.VISIBLE);
                            tvTitle.setVisibility(View.VISIBLE);
                            tvDes.setVisibility(View.VISIBLE);
                            // The post type is compared case-sensitively with "gallery".
                            if (response.body()?.posts?.get(0)!!.getPost_type().equals("gallery")) {
                                //gallery
                                val array: List<String> =
                                    response.body()?.posts?.get(0)!!.getGallery().split(",")

                                myPager = MyPager(
                                    this@NewsDescriptionActivity,
                                    array,
                                    "no-url",
                                    null,
                                    null
                                )
                            }

                        }catch (e: Exception)
                    {
                        Utility.toast(this@NewsDescriptionActivity, e.message)
                    }
                    }

                }
            }

            // A network failure stops the shimmer placeholder and shows its message.
            override fun onFailure(call: Call<PostResponse>, t: Throwable) {
                // The placeholder stays visible here; only its animation stops.
                shimmer_view_container.stopShimmerAnimation()
                Utility.toast(this@NewsDescriptionActivity, t.message)
            }
        })

    }

    override fun onBackPressed() {

        super.onBackPressed()
        // Ends the activity after the default back handling has run.
        finish()
    }

    /**
     * Requests one page of the feed chosen by cid, take and skip, also sending the stored user id,
     * and shows the result in recycler_view.
     */
    fun loadMore() {


        val apiService = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val call = apiService.getAllFeeds(cid, take.toString(), skip.toString(), "", Utility.getUserId(
            this), "")
        call.enqueue(object : Callback<PostResponse> {
            override fun onResponse(call: Call<PostResponse>, response: Response<PostResponse>) {
                if (!response.isSuccessful) {
                    // An error reply that has a body is parsed as JSON, and its "message" field is
                    // shown as a toast.
                    if (response.errorBody() != null) {
                        if (response.code() == 401) {
                            // HTTP 401 clears the stored shared preferences before the error
                            // message is shown.
                            SharedHelper.clearSharedPreferences(this@NewsDescriptionActivity)

                        }

                        try {

                            // string() consumes the error body; text that is not JSON makes
                            // JSONObject throw, and the toast shows that exception's message
                            // instead.
                            var errorResponse = response.errorBody()!!.string()

                            val errorJsonObject = JSONObject(errorResponse)
                            Utility.toast(this@NewsDescriptionActivity, errorJsonObject.optString("message"))

                        } catch (e: Exception) {
                            Utility.toast(
                                this@NewsDescriptionActivity,
                                e.message
                            )

                        }

                    }
                } else {
                    if (response.isSuccessful) {
                        if (!response.body()?.posts.isNullOrEmpty()) {

                            // The response's posts are copied into a new ArrayList before they are
                            // appended to feedList.
                            var listGetResponse = response.body()!!.posts
                            var listPost: java.util.ArrayList<Post> = java.util.ArrayList()
                            for (post in listGetResponse!!)
                                listPost.add(post)

                            // Appending makes the list grow with each call; two pages of 10 posts,
                            // for example, give 20 rows.
                            feedList.addAll(listPost)

                            Utility.toast(this@NewsDescriptionActivity, "..>" + feedList.get(0).title)

                            // A new adapter over feedList is built for each non-empty page and
                            // replaces the previous one, so the list is drawn again from its top.
                            adapter1 = NewsDescriptionListAdapter(
                                this@NewsDescriptionActivity, feedList
                            )
                            recycler_view.adapter = adapter1
                        }

                    }
                }

            }


            // A failure shows its message, and feedList stays as it was.
            override fun onFailure(call: Call<PostResponse>, t: Throwable) {
                Utility.toast(this@NewsDescriptionActivity, t.message)
            }

        })
    }

}
