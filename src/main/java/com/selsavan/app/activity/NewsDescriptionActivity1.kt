package com.selsavan.app.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.mediation.facebook.FacebookAdapter
import com.google.ads.mediation.facebook.FacebookExtras
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.selsavan.app.ProjectApplication
import com.selsavan.app.R
import com.selsavan.app.adapter.MyPager1
import com.selsavan.app.adapter.NewsDescriptionListAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.fragment.MyFragment
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.utils.AdsLoad
import com.selsavan.app.utils.ConnectionHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsDescriptionActivity1 : AppCompatActivity() {
    lateinit var connectionHelper: ConnectionHelper

    lateinit var adapter1 : NewsDescriptionListAdapter
    var distPosts: ArrayList<Post> = ArrayList()
    internal var test: List<String>? = null

    private lateinit var post: Post
    var feedList: MutableList<Post> = ArrayList()
    var myPager: MyPager1? = null
    var fg_pg_indicator: Boolean = false
    var fg_more_tv: Boolean = false
    private var take: Int = 10

    private var skip: Int = 0

    var uadView: UnifiedNativeAdView? = null
    companion object {
        private var TEXT = "text"
        /**
         * The Post is passed to the fragment under the key "text".
         */
        fun newInstance(data: Post): MyFragment {
            val fragment = MyFragment()
            val args = Bundle(1)
            args.putParcelable(TEXT, data)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_description1)


        MobileAds.initialize(this, OnInitializationCompleteListener {
        })
        MoPub.initializeSdk(
            this, SdkConfiguration.Builder(getString(R.string.MOPUB_AD_UNIT))
                .build(), null
        )
        MoPub.initializeSdk(
            this, SdkConfiguration.Builder(getString(R.string.MOPUB_NATIVE_AD_UNIT))
                .build(), null
        )


        val textHeader = findViewById(R.id.more_news) as TextView

        val typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ramabhadra.ttf")

        textHeader.setTypeface(typeface);
        //create a bundle object


        val bundle = FacebookExtras().setNativeBanner(true).build()
        //create an adRequest and pass the bundle
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(FacebookAdapter::class.java, bundle)

            .build()
        //get the adview and load the ad
        val mAdView = findViewById<View>(R.id.adView) as AdView
        mAdView.loadAd(request)
        // enqueue returns at once, so loadMore starts before the first post has arrived.
        getFCMFirstPosts()
        loadMore()

    }

    public fun nativeAds() {
        val applicationContext = applicationContext
        val application: ProjectApplication = applicationContext as ProjectApplication
        // Inflating and adding the ad view must happen on the UI thread, whatever thread calls
        // nativeAds.
        runOnUiThread(Runnable {
            uadView = layoutInflater.inflate(R.layout.ad_unified_temp, null) as UnifiedNativeAdView
            AdsLoad().nativeAds1(this@NewsDescriptionActivity1, uadView)
            if(uadView !=null) {
              findViewById<RelativeLayout>(R.id.rfl_adplaceholder)
                    .addView(uadView);
            }
        })



    }

    // Loads the post given by the "id" extra and shows it as the first page
    private fun getFCMFirstPosts() {
        val apiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val result = intent.getStringExtra("id")

        // The activity must be started with an "id" string extra; without it this throws in
        // onCreate.
        val call: Call<PostResponse> = apiInterface.getSingleFeeds(result!!, "10","0","")
        call.enqueue(object : Callback<PostResponse> {
            // On Android, Retrofit runs these callbacks on the main thread, so data_init can touch
            // views directly.
            override fun onResponse(
                call: Call<PostResponse>,
                response: Response<PostResponse>
            ) {
                // Unsuccessful responses and network failures are dropped without a retry, and the
                // first page stays empty.
                if (!response.isSuccessful) {
                    return
                }
                // A null body or null posts list makes this test true (null != 0); the !! below
                // then throws and the catch drops it, so only an empty list is skipped without an
                // exception.
                if (response.body()?.posts?.size != 0) {
                    try{

                        // Only some fields are copied from the first post; the other text fields
                        // are left blank.
                        distPosts.add(
                            Post(
                                response.body()!!.posts!![0].id,
                                response.body()!!.posts!![0].title,
                                response.body()!!.posts!![0].description,
                                response.body()!!.posts!![0].url,
                                response.body()!!.posts!![0].image,
                                response.body()!!.posts!![0].time,
                                response.body()!!.posts!![0].read_more,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                                ,
                                response.body()!!.posts!![0].post_type,
                                response.body()!!.posts!![0].video,
                                ""+response.body()!!.posts!![0].gallery,
                                ""+response.body()!!.posts!![0].gallery_titles,
                                ""+response.body()!!.posts!![0].has_poll,
                                ""+response.body()!!.posts!![0].poll_question,
                                ""+response.body()!!.posts!![0].poll_options)
                        )
                        // post is lateinit and is only set here, so data_init and anything else
                        // reading it must run after a successful response.
                        post = distPosts[0]

                        data_init()
                    }catch (e:Exception){

                    }

                }
            }

            override fun onFailure(call: Call<PostResponse>, t: Throwable) {
            }
        })
    }
}
