/*
 * Shows the notification list. When the view is created, it checks connectivity and then either
 * shows a loader and fetches notifications through an asynchronous Retrofit call, or shows an
 * offline dialog. The response callback hides the loader and stops if the view is gone. Otherwise
 * it toasts the server's error message, shows an empty-state layout, or attaches a
 * NotificationAdapter to the RecyclerView. The lateinit connectionHelper and loader are set in
 * onViewCreated, so getNotifications and its callbacks depend on that having run first.
 */
package com.selsavan.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsavan.app.R
import com.selsavan.app.adapter.NotificationAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.NotificationResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment() {
    
    lateinit var connectionHelper: ConnectionHelper
    lateinit var loader: Loader
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Both helpers are built from the host context, and context!! throws if the fragment is
        // not attached.
        connectionHelper = ConnectionHelper(context!!)
        loader = Loader(context!!)

        val connectingToInternet = connectionHelper.isConnectingToInternet
        if (connectingToInternet) {
            loader.load(true)
            getNotifications()
        } else if (!connectingToInternet) {
            Utility.showInternetDialog(context!!)
        }
        
        val notification_rv = requireView().findViewById<RecyclerView>(R.id.notification_rv)
        
        // Only the layout manager is set here; the adapter is attached later in onResponse, once a
        // non-empty result arrives.
        notification_rv.layoutManager = LinearLayoutManager(context)
    }
    
    private fun getNotifications() {
        
        val apiInterface: ApiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)

        val callbackajax: Call<NotificationResponse> = apiInterface.getNotifications()
        
        callbackajax.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {

                // The loader is hidden before the view check, so it stops even when the view was
                // destroyed while the call was running.
                loader.load(false)
                // view is null after onDestroyView, and the requireView calls below would throw
                // without this early return.
                if (view == null) return

                if (!response.isSuccessful && response.errorBody() != null) {

                    // A 401 also calls clearSharedPreferences before the error message is shown.
                    if (response.code() == 401)
                        SharedHelper.clearSharedPreferences(context!!)

                    try {

                        // The error body is read as JSON. optString yields an empty text when the
                        // message key is absent, and a body that is not valid JSON toasts the
                        // exception text instead.
                        val message = JSONObject(response.errorBody()!!.string())
                        Utility.toast(context, message.optString("message"))

                    } catch (e: Exception) {
                        Utility.toast(context, e.message)
                    }

                } else if (response.isSuccessful) {
                    
                    // Only a list whose size is exactly 0 shows the empty-state layout. A null
                    // body or list makes this comparison false.
                    if (response.body()?.notification_post?.size == 0) {
                        
                        requireView().findViewById<LinearLayout>(R.id.no_notification_lt).visibility = View.VISIBLE

                    } else {


                        if (requireView().findViewById<RecyclerView>(R.id.notification_rv) != null && requireView().findViewById<LinearLayout>(R.id.no_notification_lt) != null) {

                            requireView().findViewById<RecyclerView>(R.id.notification_rv).adapter = NotificationAdapter(context!!, response.body()!!.notification_post)
                            requireView().findViewById<LinearLayout>(R.id.no_notification_lt).visibility = View.GONE
                        }

                    }

                }

            }

            // Network or parsing failures hide the loader and show their message.
            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                loader.load(false)
                Utility.toast(context, t.message)
            }
        })
        
    }
    
}
