/*
 * Receives each page of posts for FeedActivity and merges it into the activity's feedList and the
 * shared adapter. A non-empty page is filtered and mixed with ad placeholders. It is then
 * appended, shown and counted into the paging offset, and FeedPostsCacheTask caches it on a
 * separate thread. An empty page shows the no-content view only when nothing is loaded yet, and a
 * 401 error response clears the stored preferences.
 */
package com.selsavan.app.activity

import android.content.Context
import android.util.Log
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

class FeedPostsCallback internal constructor(internal val activity: FeedActivity) : Callback<PostResponse> {

    override fun onResponse(call: Call<PostResponse>, response: Response<PostResponse>) {
        // The loader is hidden first, so every response path leaves it off.
        activity.loader.load(false)
        if (!response.isSuccessful && response.errorBody() != null) {
            if (response.code() == 401) {
                SharedHelper.clearSharedPreferences(activity)
            }
            try {
                val jObjError = JSONObject(response.errorBody()!!.string())
            } catch (e: Exception) {
                Utility.toast(activity, e.message)
            }

        } else if (response.isSuccessful) {

            if (response.body()?.posts?.size != 0) {
                val no_content = activity.findViewById<LinearLayout>(R.id.no_content_lt)
                no_content.visibility = View.GONE
                // A skip of 0 marks the first page, so whatever feedList already held, such as
                // cached entries from FeedServerDataTask, is replaced instead of extended.
                if (activity.skip == 0) {
                    activity.feedList.clear()
                }
                val adPosts = ArrayList<Post>()
                for (posts in response.body()!!.posts!!) {

                    // The post whose id equals the intent's "id" extra is left out, but cnt still
                    // counts it below, so it still counts toward ad spacing.
                    if (posts.id != activity.intent.getStringExtra("id")) {
                        adPosts.add(posts)
                        // An ad placeholder follows every ads_count-th post when ads are enabled
                        if ((activity.cnt + 1) % activity.ads_count == 0) {
                            // Example: with ads_count 3 and cnt at 0 on the first post, the third
                            // post gives (2+1) % 3 == 0, so a placeholder follows it when the
                            // MY_ADS_ENABLE preference is "yes". Any other value adds none, and a
                            // missing value defaults to "no".
                            val prefsEditor = activity.getSharedPreferences(activity.sharedPrefFile, Context.MODE_PRIVATE)
                            val get_ads_status = prefsEditor.getString(Utility.MY_ADS_ENABLE, "no")!!
                            if (get_ads_status == "yes") {
                                adPosts.add(Post("","ads","","","","","","","","","","","","","","","","","","","","",""))
                            }
                        }
                    }
                    activity.cnt++
                }
                Log.i("Res String :: ", "" + response.body()!!.posts)
                activity.feedList.addAll(adPosts)
                FeedActivity.adapter.feedList = activity.feedList
                FeedActivity.adapter.notifyDataSetChanged()
                // The offset grows by 10 for each non-empty page, whatever number of posts
                // arrived.
                activity.skip = activity.skip + 10
                // The cache write runs on its own thread, with a copy of feedList taken here.
                val task = FeedPostsCacheTask(this)
                Thread(task).start()
            } else if (activity.feedList.size == 0) {
                val no_content_lt = activity.findViewById<LinearLayout>(R.id.no_content_lt)
                no_content_lt.visibility = View.VISIBLE
                when (activity.getSlug()) {
                    "bookmark" -> {
                        val textView = activity.findViewById<TextView>(R.id.no_content_txt)
                        textView.text = activity.getString(R.string.no_bookmarks)
                    }
                }
                Utility.toast(activity, activity.getString(R.string.no_bookmarks))
            }
        }
    }

    override fun onFailure(call: Call<PostResponse>, t: Throwable) {
        activity.loader.load(false)
    }
}
