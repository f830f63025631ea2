package com.selsavan.app.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selsavan.app.R
import com.selsavan.app.model.PostResponse
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles a page of posts: the first page (skip 0) replaces the list, later pages append, then the
 * list is cached.
 */
class FirstPostsCallback(val activity: FeedActivity) : Callback<PostResponse> {
    /**
     * Invoked for a received HTTP response.
     *
     *
     * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
     * Call [Response.isSuccessful] to determine if the response indicates success.
     */
    override fun onResponse(call: Call<PostResponse>,
                            response: Response<PostResponse>) {

        // The loader is hidden on every outcome, before any branching.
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

                // An empty page after earlier pages keeps the current list and changes nothing on
                // screen.
                if (activity.feedList.size == 0) {
                    activity.findViewById<LinearLayout>(R.id.no_content_lt).visibility = View.VISIBLE

                    when (activity.getSlug()) {
                        "bookmark" -> activity.findViewById<TextView>(R.id.no_content_txt).text = activity.getString(R.string.no_bookmarks)
                    }

                    // This toast text is the same for every slug; only the bookmark slug also
                    // changes the label.
                    Utility.toast(activity, activity.getString(R.string.no_bookmarks))
                }
                return
            }
            activity.findViewById<LinearLayout>(R.id.no_content_lt).visibility = View.GONE
            // skip 0 marks the first page, so earlier items are replaced rather than appended.
            if (activity.skip == 0) activity.feedList.clear()
            activity.feedList.addAll(response.body()!!.posts!!)
            FeedActivity.adapter.feedList = activity.feedList
            FeedActivity.adapter.notifyDataSetChanged()

            // Example: after the first and second pages, skip is 20.
            activity.skip += 10

            // Saves the whole list in the background; Room rejects main-thread queries by default.
            Thread(FirstPostsSaveRunnable(this)).start()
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
