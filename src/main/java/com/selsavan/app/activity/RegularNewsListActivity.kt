/*
 * Shows one category of posts, chosen by the launching intent, as a paged RecyclerView list
 * fetched through Retrofit ten posts at a time. onCreate sets up the ad SDKs, the adapter and a
 * scroll listener, then requests the first page while a shimmer placeholder animates. Scrolling to
 * the last item calls loadMore for later pages. Both paths share skip, cnt, loading and feedList:
 * each success appends the page's posts with ad placeholder entries mixed in, then advances skip
 * by 10. Only the first page drops leading posts by category.
 */
package com.selsavan.app.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.selsavan.app.R
import com.selsavan.app.adapter.RegularNewsListAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.activity_regular_news_list.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegularNewsListActivity : AppCompatActivity() {
    lateinit var adapter: RegularNewsListAdapter

    /**
     * skip is the server offset sent with each request and take is the page size; cid is the
     * category id read from the intent in onCreate.
     */
    var   skip  = 0
    var   take  = 10
    var   cid   = "1"
    /**
     * cnt counts every post processed across all pages, including the one left out for matching
     * the intent's "id", so ad placement continues from page to page instead of restarting.
     */
    var     cnt=0
    /**
     * loading is true while a request is in flight and keeps the scroll listener from starting
     * another one.
     */
    var     loading=false
    /**
     * feedList is handed to the adapter and then changed in place before each notifyDataSetChanged
     * call.
     */
    var     feedList = mutableListOf<Post>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regular_news_list)
        
        MobileAds.initialize(this, OnInitializationCompleteListener {})
        val configBuilder = SdkConfiguration.Builder(getString(R.string.MOPUB_AD_UNIT))
        MoPub.initializeSdk(this, configBuilder.build(), null)



        // The intent must carry a "cid" extra; if it is missing, the !! throws and onCreate fails.
        cid=intent.getStringExtra("cid")!!
        adapter= RegularNewsListAdapter(this, feedList);
        shimmer_view_container.startShimmerAnimation()
        recycler_view.adapter = adapter


        val   linearLayoutManager= LinearLayoutManager(this)
        recycler_view.layoutManager=linearLayoutManager

        recycler_view.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This fires when the last entry is fully visible. With an empty list, both sides
                // can be -1 (RecyclerView.NO_POSITION), so the check also passes before anything
                // has loaded.
                if(linearLayoutManager.findLastCompletelyVisibleItemPosition()==feedList.size-1)
                {
                    // Paging stops once feedList, ad placeholders included, reaches 15 entries, and
                    // waits while a request is still out.
                    // For cid "1", a full page of 10 leaves 8 posts plus 2 ads, so one more page
                    // loads.
                    if (feedList.size<15 && !loading) {
                        loadMore()
                    }
                }
            }
        })

        val     apiInterface =
            ApiClient.retrofit!!.create(ApiInterface::class.java)
        loading=true
        // This is the first-page request. skip is 0 here, and loading is set just before it so
        // that early scroll events do not start loadMore in parallel.
        apiInterface.getAllFeeds(cid,take.toString(),skip.toString(),"",Utility.getUserId(this),"")
            .enqueue(object : Callback<PostResponse> {
                override fun onResponse(call: Call<PostResponse>, response: Response<PostResponse>) {
                    loading=false
                    // An error body is read as JSON and its "message" field is toasted. If the
                    // body is not JSON, the JSONObject constructor throws and the exception's own
                    // message is toasted instead. A 401 also clears the stored shared preferences.
                    if (!response.isSuccessful && response.errorBody()!=null)
                    {
                        shimmer_view_container.stopShimmerAnimation()
                        if (response.code()==401)
                        {
                            SharedHelper.clearSharedPreferences(this@RegularNewsListActivity)

                        }
                        try {
                            val jObjError = response.errorBody()!!.string()


                            val errorObject = JSONObject(jObjError)
                            Utility.toast(this@RegularNewsListActivity, errorObject.optString("message"))


                        } catch (e: Exception) {
                            Utility.toast(this@RegularNewsListActivity, e.message)

                        }

                    } else if (response.isSuccessful) {
                        if (response.body()?.posts?.size!=0) {

                            if (skip==0)
                                // Clearing only when skip is 0 makes the first page replace the
                                // list rather than append to it.
                                feedList.clear()
                            var    list=mutableListOf<Post>()

                            // list1 is a mutable copy of the response posts, so the leading posts
                            // can be removed without touching the response body.
                            var     list1=response.body()!!.posts!!.toMutableList()

                            // Drop the leading posts of each category
                               if (cid=="2")
                                   {

                                      // Each cid drops a fixed number of leading posts, only from
                                      // the first page; a shorter first page is dropped whole.
                                      list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                                   }
                            else if (cid=="3")
                               {

                                   // Here is a worked example for cid "3" with a full page of 10
                                   // and ads enabled. Six posts are removed, leaving 4. Their cnt
                                   // values are 0 to 3, so an ad follows cnt 2, and the list
                                   // becomes 3 posts, an ad, then 1 post, for 5 entries.
                                   list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                               }
                            else if (cid=="1")
                                {

                                    list1.removeFirstOrNull();list1.removeFirstOrNull()

                                }
                            else if (cid=="4")
                                {

                                    list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                                }
                            else if (cid=="5")
                                {

                                    list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                                }
                            else if (cid=="9")
                                {
                                    list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                                }
                            else if (cid=="7")
                            {

                                list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                            }
                            else if (cid=="6")
                            {

                                list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull();list1.removeFirstOrNull()

                            }

                            // A post whose id equals the intent's "id" extra is left out of the
                            // list but still increments cnt. As a result, the ad spacing around it
                            // shrinks by one visible post.
                            for (i in list1)
                            {
                                if (i.id.equals(intent.getStringExtra("id"))) {

                                } else {
                                    list.add(i)
                                    // Insert an ad placeholder after every third post
                                    if ((cnt+1)%3==0)
                                    {
                                        // Ads are added only when the stored "ads_enable" value is
                                        // exactly "yes". A missing key adds none.
                                        if (SharedHelper.getKey(this@RegularNewsListActivity,"ads_enable")!=null)
                                        {
                                            if (SharedHelper.getKey(this@RegularNewsListActivity,"ads_enable").equals("yes"))
                                            {
                                                // The placeholder is a Post whose fields are all
                                                // empty except the second, which is "ads".
                                                list.add(Post("","ads","","","","","","","","","","","","","","","","","","","","",""))
                                            }
                                        }
                                    }
                                }

                                cnt++

                            }
                            // The page's posts and ads are appended together, and the adapter is
                            // then told the whole data set changed.
                            feedList.addAll(list)
                            adapter.notifyDataSetChanged()
                            shimmer_view_container.stopShimmerAnimation()
                            // The shimmer is hidden and the list shown only after a non-empty
                            // first page. The error path stops the animation but leaves both views
                            // as they are.
                            shimmer_view_container.visibility=View.GONE
                            recycler_view.visibility=View.VISIBLE
                            // skip advances by the requested 10 however many posts were dropped or
                            // left out, so the next request starts right after this page on the
                            // server.
                            skip+=10

                        } else {

                            // An empty page changes nothing whether or not the list has entries,
                            // and skip stays where it is.
                            if (feedList.size!=0){
                                return
                            }
                        }

                    }
                }

                // A failure stops the shimmer and shows its message; skip is unchanged, so the next
                // load requests the same page again.
                override fun onFailure(call: Call<PostResponse>, t: Throwable) {
                    loading=false
                    shimmer_view_container.stopShimmerAnimation()
                    Utility.toast(this@RegularNewsListActivity, t.message)

                }
            })
    }

    /**
     * loadMore requests the page at the current skip. Unlike the first load, it drops no leading
     * posts and never touches the shimmer.
     */
    fun loadMore()
    {
        val     apiInterface =
            ApiClient.retrofit!!.create(ApiInterface::class.java)
        loading=true
        apiInterface.getAllFeeds(cid,take.toString(),skip.toString(),"",Utility.getUserId(this),"")
            .enqueue(object : Callback<PostResponse> {
                override fun onResponse(call: Call<PostResponse>, response: Response<PostResponse>) {
                    loading=false
                    // Errors here follow the same handling as the first-page request: a 401 clears
                    // the preferences, and the JSON "message" or the parse exception's message is
                    // toasted.
                    if (!response.isSuccessful && response.errorBody()!=null)
                    {
                        if (response.code()==401)
                        {
                            SharedHelper.clearSharedPreferences(this@RegularNewsListActivity)

                        }
                        try {
                            val jObjError = response.errorBody()!!.string()


                            val errorObject = JSONObject(jObjError)
                            Utility.toast(this@RegularNewsListActivity, errorObject.optString("message"))


                        } catch (e: Exception) {
                            Utility.toast(this@RegularNewsListActivity, e.message)

                        }

                    } else if (response.isSuccessful) {
                        if (response.body()?.posts?.size!=0) {

                            // skip is still 0 here only if the first page never succeeded, and in
                            // that case this page replaces the list.
                            if (skip==0)
                                feedList.clear()
                            var    list=mutableListOf<Post>()


                            for (i in response.body()!!.posts!!)
                            {
                                if (i.id.equals(intent.getStringExtra("id"))) {

                                } else {

                                    list.add(i)
                                    // Insert an ad placeholder after every third post
                                    if ((cnt+1)%3==0)
                                    {
                                        // The Kotlin == operator is null-safe, so a missing
                                        // "ads_enable" key is treated the same as any value other
                                        // than "yes".
                                        if (SharedHelper.getKey(this@RegularNewsListActivity,"ads_enable") == "yes")
                                        {
                                            list.add(Post("","ads","","","","","","","","","","","","","","","","","","","","",""))
                                        }
                                    }
                                }
                                cnt++

                            }
                            feedList.addAll(list)
                            adapter.notifyDataSetChanged()
                            // As with the first page, skip moves forward by the page size, not by
                            // the number of entries added.
                            skip+=10

                        } else {

                            if (feedList.size!=0){
                                return
                            }
                        }

                    }
                }

                // A failed later page only resets loading. Nothing is toasted, and because skip is
                // unchanged, the next scroll to the end retries the same offset.
                override fun onFailure(call: Call<PostResponse>, t: Throwable) {
                    loading=false
                }
            })
    }
}
