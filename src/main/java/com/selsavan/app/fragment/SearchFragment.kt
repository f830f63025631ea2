/*
 * Shows a grid of categories from the local database and swaps it for a vertical list of matching
 * posts once the search field holds more than three non-blank characters. Text changes drive the
 * flow: a long enough query resets paging and calls getPosts, while an emptied field or the clear
 * icon calls clearSearchResult, which rebuilds the grid from the database. The adapter field is
 * shared state: every category load replaces it, and getCategoryId reads the selected interest
 * from it to filter each search. Database work runs on plain threads, with view changes posted
 * back through runOnUiThread, and network callbacks return early once the view is gone.
 */
package com.selsavan.app.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selsavan.app.R
import com.selsavan.app.adapter.SearchAdapter
import com.selsavan.app.adapter.SearchResultAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.Category
import com.selsavan.app.model.CategoriesFeed
import com.selsavan.app.model.CategoryResponse
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.fragment_search.view.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchFragment : Fragment() {
    /**
     * Category grid adapter. It is replaced on every category load, so code that reads it first
     * checks isInitialized, because a search or clear can happen before any list has loaded.
     */
    lateinit var adapter: SearchAdapter
    lateinit var connectionHelper: ConnectionHelper
    lateinit var loader: Loader
    /**
     * Sent as the skip argument of getAllFeeds. It is set back to 0 before each new query, so a
     * new search starts from the first page.
     */
    var skip = 0
    /**
     * Results currently shown in the list. It is emptied before each new query and refilled from a
     * non-empty response, and its size decides whether the no-results layout appears.
     */
    var feedList: MutableList<Post> = ArrayList()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three columns for the category grid. getPosts swaps in a LinearLayoutManager, so
        // clearSearchResult sets the grid again when it restores the categories.
        requireView().search_topics_rv.layoutManager = GridLayoutManager(context, 3)
        connectionHelper = ConnectionHelper(context!!)
        loader = Loader(context!!)

        requireView().search_edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // An empty field also reaches the empty branch of afterTextChanged, so clearing the
            // text runs clearSearchResult twice.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty())
                    clearSearchResult()
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    requireView().search_clear_img.visibility = View.VISIBLE
                    // The length is counted after trimming, so "pizz" (4) starts a search and
                    // "piz" (3) does not. One to three non-blank characters change nothing, and
                    // earlier results stay on screen.
                    if (s.toString().trim().length > 3) {
                        // Paging and held results are reset before the request, so a response for
                        // the new query never mixes with results from the previous one.
                        skip = 0
                        feedList.clear()
                        getPosts()
                        println("api")
                    } else if (s.toString().trim().isEmpty())
                        clearSearchResult()
                } else {
                    requireView().search_clear_img.visibility = View.GONE
                    clearSearchResult()
                }
            }
        })

        requireView().search_clear_img.setOnClickListener {
            // Resetting every interest to "0" makes later searches carry no category filter. With
            // no category list loaded yet there is nothing to reset.
            if (::adapter.isInitialized) for (i in adapter.category)
                i.interest = "0"
            // Setting empty text fires the TextWatcher, which clears the results as well, so the
            // explicit call after it repeats the same reset.
            requireView().search_edt.text = Editable.Factory.getInstance().newEditable("")
            clearSearchResult()
        }
        // When online, cached categories are shown at once, or the loader when there are none, and
        // getCategories then fetches the server list. Its callbacks hide the loader whether the
        // request succeeds or fails.
        if (connectionHelper.isConnectingToInternet()) {
            Thread {

                // The database read runs on a background thread, and only the view updates are
                // posted back to the UI thread.
                if (FoodShotsDB.getInstance(context!!)!!.category().all != null && FoodShotsDB.getInstance(
                        context!!
                    )!!
                        .category().all.categories != null
                ) {
                    val categoryFeed1 = FoodShotsDB.getInstance(context!!)!!
                        .category().all.categories

                    activity!!.runOnUiThread {
                        // By the time the thread posts back, the fragment's view may have been
                        // destroyed, so the adapter is only attached while the list still exists.
                        if (this@SearchFragment.view?.search_topics_rv != null) {
                            adapter =
                                SearchAdapter(
                                    categoryFeed1,
                                    context!!
                                )
                            requireView().no_search_lt.visibility =
                                View.GONE
                            requireView().search_topics_rv.adapter = adapter
                        }
                    }
                } else
                    activity!!.runOnUiThread {
                        // The loader is shown only when the cache has no categories. The grid then
                        // waits for the getCategories response.
                        loader.load(true)
                    }

            }.start()
            getCategories()
        } else {
            // When offline, only the cached categories can be shown. With an empty cache the user
            // gets the internet dialog instead of a loader, because no request is made.
            Thread {

                if (FoodShotsDB.getInstance(context!!)!!.category().all != null && FoodShotsDB.getInstance(
                        context!!
                    )!!
                        .category().all.categories != null
                ) {
                    val categoryFeed1 = FoodShotsDB.getInstance(context!!)!!
                        .category().all.categories

                    activity!!.runOnUiThread {
                        if (this@SearchFragment.view?.search_topics_rv != null) {
                            adapter =
                                SearchAdapter(
                                    categoryFeed1,
                                    context!!
                                )
                            requireView().no_search_lt.visibility =
                                View.GONE
                            requireView().search_topics_rv.adapter = adapter
                        }
                    }
                } else
                    activity!!.runOnUiThread {
                        Utility.showInternetDialog(context!!)
                    }

            }.start()
        }

    }

    /**
     * Restores the category grid from the database after a search. When the cache holds no
     * categories nothing happens, so the post list or the no-results layout stays as it is.
     */
    fun clearSearchResult() {
        Thread {

            if (FoodShotsDB.getInstance(context!!)!!.category().all != null && FoodShotsDB.getInstance(
                    context!!
                )!!
                    .category().all.categories != null
            ) {
                val categoryFeed1 = FoodShotsDB.getInstance(context!!)!!
                    .category().all.categories

                activity!!.runOnUiThread {
                    if (view?.search_topics_rv != null) {
                        adapter =
                            SearchAdapter(
                                categoryFeed1,
                                context!!
                            )
                        requireView().no_search_lt.visibility =
                            View.GONE
                        // The layout manager is reset because getPosts left a vertical
                        // LinearLayoutManager on this same RecyclerView.
                        requireView().search_topics_rv.layoutManager =
                            GridLayoutManager(context, 3)
                        requireView().search_topics_rv.adapter = adapter
                    }
                }
            }

        }.start()

    }

    /**
     * Fetches the category list from the server, shows it, and replaces the cached copy so later
     * clears and offline launches show the same list.
     */
    private fun getCategories() {
        ApiClient.getRetrofit().create(ApiInterface::class.java).categories
            .enqueue(object : Callback<CategoryResponse?> {
                override fun onResponse(
                    call: Call<CategoryResponse?>,
                    response: Response<CategoryResponse?>
                ) {
                    // The loader is hidden before the view check, so it is dismissed even when the
                    // fragment's view is already gone.
                    loader.load(false)
                    if (view == null) return
                    when {
                        response.isSuccessful -> {
                            // Only a non-null but empty category list skips this branch, which
                            // leaves the grid shown from the cache in place.
                            if (response.body()?.category == null || response.body()?.category?.size != 0) {
                                if (requireView().search_topics_rv != null) {
                                    adapter =
                                        SearchAdapter(
                                            response.body()!!.category,
                                            context!!
                                        )
                                    requireView().search_topics_rv.adapter = adapter
                                    requireView().no_search_lt.visibility = View.GONE
                                    // The cache is replaced by deleting the old rows and then
                                    // inserting the new list on a background thread. The context
                                    // check stops the delete once the fragment is detached.
                                    Thread {
                                        //Adding data to local Database
                                        if (context != null && FoodShotsDB.getInstance(context!!)!!.category() != null && FoodShotsDB.getInstance(
                                                context!!
                                            )!!
                                                .category().all != null
                                        ) {
                                            FoodShotsDB.getInstance(context!!)!!
                                                .category().deleteAll()
                                        }

                                        // If the fragment has been detached, the thread ends here
                                        // without writing, so the old rows may already be deleted
                                        // with nothing stored in their place.
                                        FoodShotsDB.getInstance(context ?: return@Thread)!!.category()
                                            .insert(
                                                CategoriesFeed(
                                                    response.body()!!.category
                                                )
                                            )
                                    }.start()
                                }
                            }
                        }
                        // A 401 response clears the saved preferences. The toast shows the
                        // "message" field of a JSON error body, and if the body is not JSON it
                        // shows the parse exception's message.
                        response.errorBody() != null -> {
                            if (response.code() == 401)
                                SharedHelper.clearSharedPreferences(context!!)
                            try {
                                val jsonObject: JSONObject =
                                    JSONObject(response.errorBody()!!.string())
                                Utility.toast(context, jsonObject.optString("message"))

                            } catch (e: Exception) {
                                Utility.toast(context, e.message)
                            }
                        }
                    }
                }

                // A network failure only hides the loader. No message is shown, and the grid or
                // results stay as they were.
                override fun onFailure(call: Call<CategoryResponse?>, t: Throwable) {
                    loader.load(false)
                }
            })
    }

    /**
     * Requests up to 10 posts starting at skip, filtered by the selected category id ("" when none
     * is selected), for the current user, with the trimmed text of the field as the query.
     */
    private fun getPosts() {
        ApiClient.getRetrofit().create(ApiInterface::class.java)
            .getAllFeeds(
                getCategoryId(),
                10.toString(),
                skip.toString(),
                "",
                Utility.getUserId(context!!),
                requireView().search_edt.text.toString().trim()
            )
            .enqueue(object : Callback<PostResponse?> {
                override fun onResponse(
                    call: Call<PostResponse?>,
                    response: Response<PostResponse?>
                ) {
                    loader.load(false)
                    if (view == null) return
                    when {
                        response.isSuccessful -> {
                            // A response that arrives after the field has been emptied is dropped,
                            // so it can't replace the category grid that clearing restored, and so
                            // is one for an older query than the field's text.
                            if (requireView().search_edt != null && requireView().search_edt.text.toString().isNotEmpty() && call.request().url().queryParameter("search") == requireView().search_edt.text.toString().trim()) {
                                // When there is a posts list, it replaces the held results instead
                                // of being appended to them. No list counts as an empty one.
                                if (!response.body()?.posts.isNullOrEmpty()) {
                                    feedList.clear()
                                    feedList.addAll(response.body()!!.posts!!)
                                    // The grid is swapped for a vertical list of posts.
                                    // clearSearchResult switches back to three columns when the
                                    // search is cleared.
                                    requireView().search_topics_rv.adapter =
                                        SearchResultAdapter(
                                            context!!,
                                            feedList
                                        )
                                    requireView().search_topics_rv.layoutManager =
                                        LinearLayoutManager(
                                            context!!,
                                            LinearLayoutManager.VERTICAL,
                                            false
                                        )
                                    requireView().no_search_lt.visibility = View.GONE
                                } else if (feedList.size == 0) {
                                    requireView().no_search_lt.visibility = View.VISIBLE
                                }
                            }
                        }
                        // Error handling matches getCategories: a 401 clears the saved
                        // preferences, then the server's message or the parse exception's message
                        // is shown as a toast.
                        response.errorBody() != null -> {
                            if (response.code() == 401)
                                SharedHelper.clearSharedPreferences(context!!)
                            try {
                                val jsonObject: JSONObject =
                                    JSONObject(response.errorBody()!!.string())
                                Utility.toast(context!!, jsonObject.optString("message"))

                            } catch (e: Exception) {
                                Utility.toast(context!!, e.message)
                            }
                        }
                    }
                }

                // A failed search only hides the loader, so whatever the list showed before stays
                // visible.
                override fun onFailure(call: Call<PostResponse?>, t: Throwable) {
                    loader.load(false)
                }

            })
    }

    /**
     * Returns the id of the last category whose interest is "1". With interests "0", "1", "1", the
     * third category's id is sent. With none selected, or no category list loaded yet, the result
     * is "".
     */
    private fun getCategoryId(): String {

        var selectedCategory: Category? = null
        if (!::adapter.isInitialized) return ""
        for (i in adapter.category)
            if (i.interest != null && i.interest == "1")
                selectedCategory = i
        return if (selectedCategory == null) "" else selectedCategory.id

    }

}
