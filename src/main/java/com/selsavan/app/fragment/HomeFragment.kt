/*
 * Runs the home screen: it inflates the layout, fetches the user's details, fills a three-column
 * topic grid and wires the tiles that open the feed, login, interests and bookmarks screens. When
 * the device is online, a worker thread reads the cached categories from Room while getCategories
 * is sent to the network. The categoriesAnswered flag and the adapter == null check decide which
 * of the two fills the grid and whether the loader is shown. A successful response also replaces
 * the Room cache on another thread. When offline, only the cache is used, and an internet dialog
 * appears if nothing is cached.
 */
package com.selsavan.app.fragment

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsavan.app.R
import com.selsavan.app.activity.DashBoardActivity
import com.selsavan.app.activity.FeedActivity
import com.selsavan.app.activity.InterestsActivity
import com.selsavan.app.activity.LoginPhoneActivity
import com.selsavan.app.activity.RegularNewsFormatActivity
import com.selsavan.app.adapter.TopicsAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.CategoriesFeed
import com.selsavan.app.model.CategoryResponse
import com.selsavan.app.model.User
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {


    /**
     * Refreshed by isMyLogin at the start of every My Feed tap and read straight after it in the
     * same listener, so a login finished in another screen takes effect on the next tap.
     */
    var login_status_fg = false
    /**
     * Name of the SharedPreferences file that isMyLogin reads the logged-in flag from.
     */
    val sharedPrefFile = "newscards"
    /**
     * Both lateinit fields are assigned in onViewCreated before getCategories or any listener can
     * use them; calling getCategories before that assignment would fail when its callback touches
     * loader.
     */
    lateinit var connectionHelper: ConnectionHelper
    lateinit var loader: Loader
    /**
     * Reset to false when getCategories starts and set to true in either callback. The cache
     * thread reads it inside runOnUiThread, the same thread as the Retrofit callbacks, so the
     * loader is not shown after the answer has already hidden it.
     */
    var categoriesAnswered = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * The order here matters: loader and connectionHelper must exist before getCategories is
     * enqueued and before clickListeners installs handlers that read connectionHelper.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any exception thrown while building or enqueuing the user request is swallowed, so the
        // rest of the screen setup still runs.
        try {
            getUserDetails()
        } catch (e: Exception) {
        }

        // The column count is fixed at three here, before either the cache or the network assigns
        // an adapter.
        requireView().findViewById<RecyclerView>(R.id.topics_rv).layoutManager =
            GridLayoutManager(requireContext(), 3)

        loader = Loader(requireContext())
        connectionHelper = ConnectionHelper(requireContext())


        val animation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in_out_repeat_anim)

        requireView().findViewById<TextView>(R.id.tv_all_news).startAnimation(animation)

        // A stored value of "te" shows the nc_white logo, and any other stored value shows
        // app_logo_splash. With no stored key, the layout's own image stays.
        if (SharedHelper.getKey(requireContext(), "language") != null) {
            val language = SharedHelper.getKey(requireContext(), "language")
            if (language == "te") {
                requireView().findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.nc_white)
            } else {
                requireView().findViewById<ImageView>(R.id.logo)
                    .setImageResource(R.drawable.app_logo_splash)
            }

        }

        // This flag chooses between cache plus network (online) and cache only (offline).
        val ni = connectionHelper.isConnectingToInternet

        if (ni) {
            // Room queries run on this worker thread, and every view change is posted back through
            // runOnUiThread.
            val thread: Thread = object : Thread() {
                override fun run() {
                    try {
                        // Each null check calls getAll() again, so the DAO may be queried up to
                        // three times before the list is used.
                        if (FoodShotsDB.getInstance(requireContext())!!.category()!!.getAll() != null) {
                            if (FoodShotsDB.getInstance(requireContext())!!.category().getAll().categories != null) {

                                val rest =
                                    FoodShotsDB.getInstance(requireContext())!!.category().getAll().categories

                                // An empty cached list leaves the grid unset here, and the network
                                // response fills it instead. A grid the response already filled
                                // keeps the fresh list.
                                if (!rest.isEmpty()) {
                                    activity!!.runOnUiThread(
                                        Runnable {
                                            // The view check covers a fragment whose view was
                                            // destroyed before the posted Runnable ran.
                                            if (this@HomeFragment.view != null && requireView().findViewById<RecyclerView>(R.id.topics_rv).adapter == null) {

                                                requireView().findViewById<RecyclerView>(R.id.topics_rv).adapter =
                                                    TopicsAdapter(rest, requireContext())

                                            }
                                        })
                                }

                            } else {
                                activity!!.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // With no cached list the loader stays up until
                                        // getCategories hides it in onResponse or onFailure,
                                        // unless that answer came first.
                                        if (!categoriesAnswered) loader.load(true)
                                    }
                                })
                            }
                        }


                    } catch (ab: Exception) {

                    }
                }
            }
            thread.start()
            // This is enqueued without waiting for the cache thread. The response sets the
            // topics_rv adapter when it arrives, and the cache only while the response has not.
            getCategories()

        } else if (!ni) {
            // Offline there is no competing response, so this thread sets the adapter whenever the
            // cached list is non-null, even if it is empty.
            val thread: Thread = object : Thread() {
                override fun run() {

                    try {
                        //Room database category
                        if (FoodShotsDB.getInstance(requireContext())!!.category().getAll() != null) {
                            // category list
                            if (FoodShotsDB.getInstance(requireContext())!!.category()
                                    .getAll().categories != null
                            ) {
                                val rest =
                                    FoodShotsDB.getInstance(requireContext())!!.category()
                                        .getAll().categories
                                activity!!.runOnUiThread(
                                    Runnable {
                                        // The safe call on view skips the update if the fragment's
                                        // view is already gone by the time the Runnable runs.
                                        if (this@HomeFragment.view?.findViewById<RecyclerView>(R.id.topics_rv) != null) {

                                            requireView().findViewById<RecyclerView>(R.id.topics_rv).adapter =
                                                TopicsAdapter(rest, requireContext())

                                        }
                                    })

                            } else {
                                // A cached row without a category list is treated like having no
                                // cache at all.
                                activity!!.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        Utility.showInternetDialog(requireContext())
                                    }
                                })
                            }
                        } else {
                            // No cached row exists, for example on a first launch while offline,
                            // so the internet dialog is the only feedback.
                            activity!!.runOnUiThread(object : Runnable {
                                override fun run() {
                                    Utility.showInternetDialog(requireContext())
                                }
                            })
                        }
                    } catch (ab: Exception) {

                    }

                }
            }
            thread.start()
        }

        clickListeners()

    }

    private fun clickListeners() {

        // Tapping My Feed with no connection only shows a toast; with a connection, the login flag
        // decides between the login screen and the user-detail branch.
        requireView().findViewById<LinearLayout>(R.id.my_feed_lt).setOnClickListener {

            isMyLogin()


            val ni = connectionHelper.isConnectingToInternet
            if (ni) {
                if (!login_status_fg) {
                    gotoLogin()
                } else if (login_status_fg) {
                    // Utility.user is filled by getUserDetails. Interest "0" opens the interest
                    // picker, "1" opens My Feed, and any other value, or no user details yet, does
                    // nothing.
                    when (Utility.user?.interest){
                        "0" -> {
                            gotoInterests()
                        }
                        "1" -> {
                            gotoFeed(Utility.MY_FEED)
                        }
                    }
                }
            } else if (!ni){

                Utility.toast(context,getString(R.string.there_is_no_internet))

            }
        }

        // Each tile is wired only if the inflated layout contains that id; findViewById returns
        // null otherwise.
        if (requireView().findViewById<LinearLayout>(R.id.bookmarks_lt) != null) {
            requireView().findViewById<LinearLayout>(R.id.bookmarks_lt).setOnClickListener {


                // Bookmarks opens RegularNewsFormatActivity and then finishes the host, so the
                // host must be a DashBoardActivity or the cast throws.
                val i = Intent(requireContext(), RegularNewsFormatActivity::class.java)
                startActivity(i)
                (activity as DashBoardActivity).finish()

            }
        }


        if (requireView().findViewById<LinearLayout>(R.id.trending_lt) != null) {
            requireView().findViewById<LinearLayout>(R.id.trending_lt).setOnClickListener {
                // Trending and All News both go through gotoFeed, which picks the title and also
                // finishes the host.
                gotoFeed(Utility.TRENDING)
            }

        }

        if (requireView().findViewById<LinearLayout>(R.id.all_news_lt) != null) {
            requireView().findViewById<LinearLayout>(R.id.all_news_lt).setOnClickListener {
                gotoFeed(Utility.all_FEED)
            }

        }

    }

    private fun gotoLogin() {

        startActivity(Intent(requireContext(), LoginPhoneActivity::class.java))

    }

    private fun gotoInterests() {

        startActivity(Intent(requireContext(), InterestsActivity::class.java))

    }

    /**
     * The flag is reset here so that the cache thread started just before can show the loader
     * until this request answers.
     */
    private fun getCategories() {
        categoriesAnswered = false

        val call: Call<CategoryResponse> =
            ApiClient.getRetrofit().create(ApiInterface::class.java).getCategories()

        call.enqueue(object : Callback<CategoryResponse> {
            override fun onResponse(
                call: Call<CategoryResponse>,
                response: Response<CategoryResponse>
            ) {
                // Both callbacks hide the loader and mark the answer before checking the view, so
                // the loader is cleared even after the view is destroyed.
                loader.load(false)
                categoriesAnswered = true
                if (view == null) return
                // For a non-success response with an error body, the JSON "message" field is
                // shown; for example, a 500 with {"message":"x"} toasts "x". If parsing fails, the
                // exception message is toasted instead. A non-success response without a body
                // falls through and changes nothing.
                if (!response.isSuccessful) {

                    if (response.errorBody() != null) {
                        response.code()

                        try {
                            val strErrorBody: String = response.errorBody()!!.string()
                            val responseJsonObj = JSONObject(strErrorBody)
                            Utility.toast(context, responseJsonObj.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(context, e.message)
                        }

                        return
                    }
                }

                if (response.isSuccessful) {
                    // A non-empty list replaces the adapter unconditionally, overriding whatever
                    // the cache thread set. An empty list leaves the grid as it was.
                    if (response.body()?.category?.size != 0) {
                        if (requireView().findViewById<RecyclerView>(R.id.topics_rv) != null) {

                            requireView().findViewById<RecyclerView>(R.id.topics_rv).adapter =
                                TopicsAdapter(response.body()!!.category, requireContext())

                            // Replace the cached categories with the fresh ones
                            val thread: Thread = object : Thread() {
                                override fun run() {


                                    // The old rows are deleted only while a context is available,
                                    // and delete and insert are separate DAO calls rather than one
                                    // transaction.
                                    if (context != null){
                                        if (FoodShotsDB.getInstance(requireContext())!!.category() != null) {
                                            if (FoodShotsDB.getInstance(requireContext())!!
                                                    .category().getAll() != null
                                            ) {
                                                FoodShotsDB.getInstance(requireContext())!!.category()
                                                    .deleteAll();
                                            }
                                        }
                                    }
                                    // If the fragment has detached by now, the thread returns
                                    // without writing the fresh categories.
                                    FoodShotsDB.getInstance(context ?: return)!!.category().insert(
                                        CategoriesFeed(response.body()!!.category))
                                }
                            }
                            thread.start()
                        }
                    }
                }
            }

            // A failed request shows nothing to the user; the grid keeps whatever the cache
            // supplied.
            override fun onFailure(call: Call<CategoryResponse>, t: Throwable) {

                loader.load(false)
                categoriesAnswered = true

            }

        })


    }

    /**
     * The title defaults to All News and is overridden for MY_FEED, TRENDING and BOOKMARKS. For
     * example, TRENDING sends FEED_TYPE=TRENDING with the trending title, while all_FEED or any
     * unmatched value keeps All News.
     */
    private fun gotoFeed(feedtype: String){
        val i = Intent(requireContext(), FeedActivity::class.java)
        i.putExtra(Utility.FEED_TYPE, feedtype)
        i.putExtra("title", getString(R.string.all_news))
        if (feedtype == Utility.MY_FEED) {
            i.putExtra("title", getString(R.string.my_feed))
        } else if (feedtype == Utility.TRENDING) {
            i.putExtra("title", getString(R.string.trending))
        } else if (feedtype == Utility.BOOKMARKS) {
            i.putExtra("title", getString(R.string.bookmarks))
        }
        startActivity(i)
        (activity as DashBoardActivity).finish()
    }

    fun isMyLogin() {
        val pref: SharedPreferences =
            requireContext().getSharedPreferences(sharedPrefFile, MODE_PRIVATE)

        // A missing key defaults to "no". Only the exact string "yes" counts as logged in, and any
        // other value gives false.
        if (pref.getString(Utility.MY_LOGGEDIN, "no") == "yes") {
            login_status_fg = true
        } else {
            login_status_fg = false
        }

    }

    /**
     * Only a successful response overwrites Utility.user. An error response or a failure leaves
     * any earlier value in place.
     */
    private fun getUserDetails() {
        val call: Call<User> =
            ApiClient.getRetrofit().create(ApiInterface::class.java).getUserDetails()
        call.enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // A non-success response returns here when it has an error body. Without an error
                // body it still changes nothing, because the next check is false.
                if (!response.isSuccessful) {
                    if (response.errorBody() != null) {
                        return
                    }
                }
                if (response.isSuccessful) {
                    Utility.user = response.body()!!

                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {

            }
        })
    }

}
