/*
 * Handles a later page of posts for FeedActivity. It drops the post whose id matches the intent's
 * "id" extra and mixes in ad placeholders when ads are enabled. It then appends the page to
 * feedList, refreshes the shared adapter and saves the whole list on a background thread. Unlike
 * FirstPostsCallback, it never clears feedList or advances skip. Ad positions depend on
 * activity.cnt, which keeps counting across pages.
 */
package com.selsavan.app.activity

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selsavan.app.R
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SecondPostsCallback(val activity: FeedActivity) : Callback<PostResponse> {
    /**
     * Invoked for a received HTTP response.
     *
     *
     * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
     * Call [Response.isSuccessful] to determine if the response indicates success.
     */
    override fun onResponse(call: Call<PostResponse>,
                            response: Response<PostResponse>) {

        // The loader is hidden first on every response, as onFailure also does.
        activity.loader.load(false)

        if (!response.isSuccessful && response.errorBody() != null) {
            // A 401 clears stored preferences; the error body's message is shown as a toast, or the
            // parse error's when the body is not JSON.
            if (response.code() == 401) SharedHelper.clearSharedPreferences(activity)
            try {
                Utility.toast(activity, JSONObject(response.errorBody()!!.string()).optString("message"))

            } catch (e: Exception) {
                Utility.toast(activity, e.message)
            }
        } else if (response.isSuccessful) {


            if (response.body()?.posts?.size == 0) {

                // The empty-state layout and toast appear only when nothing is loaded yet; an
                // empty later page just returns.
                if (activity.feedList.size == 0) {
                    activity.findViewById<LinearLayout>(R.id.no_content_lt).visibility = View.VISIBLE
                    when (activity.getSlug()) {
                        "bookmark" -> activity.findViewById<TextView>(R.id.no_content_txt).text = activity.getString(R.string.no_bookmarks)
                    }

                    // The toast uses the bookmarks message whatever the slug; only the text view
                    // depends on it.
                    Utility.toast(activity, activity.getString(R.string.no_bookmarks))
                }

                return
            } else {

                activity.findViewById<LinearLayout>(R.id.no_content_lt).visibility = View.GONE

                val allPostList = ArrayList<Post>()
                for (post in response.body()!!.posts!!) {

                    // A post whose id equals the intent's "id" extra is left out, but it still
                    // counts toward cnt below.
                    if (!post.id.equals(activity.intent.getStringExtra("id"))) {

                        allPostList.add(post)
                        // Adds a slot after every ads_count-th counted post. With ads_count 5 and
                        // cnt starting at 0, placeholders follow the posts counted at cnt 4, 9, 14
                        // and so on, across pages. A skipped post at such a position gets no slot.
                        if ((activity.cnt + 1) % activity.ads_count == 0) {
                            val mySPfile: SharedPreferences = activity.getSharedPreferences(activity.sharedPrefFile,
                                    Context.MODE_PRIVATE)
                            // A missing setting reads as "no", so ads stay off unless "yes" was
                            // stored.
                            val adsEnable: String = mySPfile.getString(Utility.MY_ADS_ENABLE, "no")!!
                            if (adsEnable.equals("yes")) {
                                // This placeholder entry's only non-empty field is "ads", and it
                                // goes right after the real post.
                                allPostList.add(Post("",
                                        "ads",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""))
                            }
                        }
                    }

                    // Counts every post in the response, the skipped one too.
                    activity.cnt += 1
                }

                activity.feedList.addAll(allPostList)
                FeedActivity.adapter.feedList = activity.feedList
                FeedActivity.adapter.notifyDataSetChanged()

                // The save task copies feedList, ad placeholders included, before the thread
                // starts.
                Thread(SecondPostsSaveRunnable(this)).start()
            }
        }
    }

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     */
    override fun onFailure(call: Call<PostResponse>,
                           t: Throwable) {

        activity.loader.load(false)

    }
}
