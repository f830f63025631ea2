/*
 * Shows a full-screen splash screen while it starts several background jobs, then routes the user
 * onward after a two-second delay. On create it fetches the Firebase instance token and posts it
 * to the server, preloads native ads into the application's ad list, saves the server's update and
 * ad settings, clears the cache directory, and applies the saved language to the logo and locale.
 * When the delay ends, a saved login triggers a user-details request, and every outcome of that
 * request ends in checkFirstTime; without a login, checkFirstTime runs at once. checkFirstTime
 * opens either the first-launch language screen or a feed screen, and each of those paths calls
 * finish so the splash leaves the back stack.
 */
package com.selsavan.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.selsavan.app.ProjectApplication
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.AppUpdate
import com.selsavan.app.model.User
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.LocaleHelper
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import java.io.File
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {

    /**
     * Name of the private SharedPreferences file read and written by checkFirstTime and
     * getAppUpdation.
     */
    private  val sharedPrefFile = "newscards"
    /**
     * Assigned in fcm_reg, which must run before UpdateDeviceToken_ToServer reads it; onCreate
     * keeps that order by calling fcm_reg first.
     */
    lateinit var connectionHelper: ConnectionHelper
    /**
     * An empty string means no token is known yet, and UpdateDeviceToken_ToServer then tries a
     * direct lookup; the value "no device token" is left as it is.
     */
    var deviceToken : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        fcm_reg()
        bgthread()

        getAppUpdation()
        try {
            deleteCache(this)
        } catch (e: java.lang.Exception) {
        }

        // A saved "te" selects one logo and any other saved language selects the English logo;
        // with no saved language the layout's default image stays.
        if (SharedHelper.getKey(this@SplashActivity, "language") != null) {
            if (SharedHelper.getKey(this@SplashActivity, "language")!! == "te") {
                findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.nc_white)
            } else {
                findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.app_logo_splash_en)
            }
        }

        if (SharedHelper.getKey(this@SplashActivity, "language") != null) {
            LocaleHelper.setLocale(this@SplashActivity,  SharedHelper.getKey(this@SplashActivity, "language")!!.toString())
        }

        // The query result is not kept; it runs on a separate thread so database access does not
        // block the UI.
        Thread(Runnable {
            FoodShotsDB.getInstance(this@SplashActivity)!!.allNewsFeed().all
        }).start()

        // Handler() binds to the current thread's looper, here the main thread, so this Runnable
        // runs on the UI thread 2000 ms later.
        Handler().postDelayed(Runnable {

            // A null login clears the API token and skips the user lookup entirely.
            if(Utility.isLogin(this@SplashActivity)==null){
                Utility.setToken("")
                checkFirstTime()
            }else{
                Utility.setToken(SharedHelper.getKey(this@SplashActivity, "access_token").toString())
                getUserDetails()
            }

        }, 2000)
    }


    /**
     * All three response branches end in checkFirstTime; only a successful body is stored in
     * Utility.user and copied into the local database on a worker thread.
     */
    private fun getUserDetails() {
        val api = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val call= api.userDetails
        call.enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if(!response.isSuccessful && response.errorBody()!=null){
                    checkFirstTime()
                }else if (response.isSuccessful){
                    Utility.user = response.body()!!
                    Thread(Runnable {
                        FoodShotsDB.getInstance(this@SplashActivity)!!.user().insert(Utility.user!!)
                    }).start()
                    checkFirstTime()
                }else{
                    checkFirstTime()
                }
            }
            // A network-level failure reads the stored user on a worker thread and then calls
            // checkFirstTime from that same thread.
            override fun onFailure(call: Call<User>, t: Throwable) {
                // Fall back to the locally stored user
                Thread(Runnable {
                    Utility.user = FoodShotsDB.getInstance(this@SplashActivity)!!.user().all
                    checkFirstTime()
                }).start()
            }
        })
    }



    /**
     * On first launch the stored value is missing, the default "yes" applies, the flag is set to
     * "no" and the language chooser opens; later launches go to CardOrGridStyle. commit writes
     * synchronously, so the flag is saved before the activity finishes.
     */
    fun checkFirstTime(){
        val sharedPref = getSharedPreferences(sharedPrefFile,Context.MODE_PRIVATE)
        val str = sharedPref.getString("is_first_open","yes")

        if(str=="yes"){
            var editor = sharedPref.edit()
            editor.putString("is_first_open","no")
            editor.commit()
            val intent = Intent(this, LanguageChooseActivity::class.java)
            startActivity(intent)
            finish()
        }else{
            var editor = sharedPref.edit()
            editor.putString("is_first_open","no")
            editor.commit()
            CardOrGridStyle()
        }
    }


    fun CardOrGridStyle(){
        // Concatenating with "" turns a null key into the string "null", so a style that was never
        // set matches the first branch.
        val displayStyle =""+ SharedHelper.getKey(this@SplashActivity,"display_style")

        // "null" and "card" both open FeedActivity with feed type "feed"; any other stored value
        // opens RegularNewsFormatActivity.
        if(displayStyle.equals("null")){
            val intent = Intent(this, FeedActivity::class.java)
            intent.putExtra("feed_type", "feed")
            intent.putExtra("title", getString(R.string.all_news))
            startActivity(intent)
            finish()
        } else if (displayStyle.equals("card")){
            val intent = Intent(this, FeedActivity::class.java)
            intent.putExtra("feed_type", "feed")
            intent.putExtra("title", getString(R.string.all_news))
            startActivity(intent)
            finish()
        }
        else{
            startActivity(Intent(this@SplashActivity, RegularNewsFormatActivity::class.java))
            finish()
        }
    }

    /**
     * Exceptions are printed and swallowed, so a failed cleanup does not stop startup.
     */
    fun deleteCache(context: Context) {
        try {
            val dir = context.cacheDir
            deleteDir(dir)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. For a
     * cache holding a/b.txt, it deletes b.txt, then a, then the cache directory itself. It stops
     * and returns false at the first failed deletion, leaving the remaining entries. A null or
     * nonexistent path returns false.
     */
    fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children: Array<String> = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else if (dir != null && dir.isFile) {
            return dir.delete()
        } else {
            return false
        }
    }

    /**
     * Success writes the same fields to both the private preference file and SharedHelper.
     * Failures and non-success responses are ignored, so the values saved on an earlier launch
     * stay in place.
     */
    private fun getAppUpdation() {
        val api = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val call= api.appUpdate
        call.enqueue(object : Callback<AppUpdate> {
            override fun onResponse(call: Call<AppUpdate>, response: Response<AppUpdate>) {
                if (response.isSuccessful){
                    val sharedPref = getSharedPreferences(sharedPrefFile,Context.MODE_PRIVATE)
                    var editor = sharedPref.edit()
                    // ads_enable is stored under the key in Utility.MY_ADS_ENABLE here but under
                    // the literal "ads_enable" in SharedHelper below.
                    editor.putString(Utility.MY_ADS_ENABLE,response.body()!!.ads_enable)
                    editor.putString("current_version",response.body()!!.current_version)
                    editor.putString("ads_count",response.body()!!.ads_count)
                    editor.commit()

                    SharedHelper.putKey(this@SplashActivity,"current_version",response.body()!!.current_version)
                    SharedHelper.putKey(this@SplashActivity,"description" ,response.body()!!.description)
                    SharedHelper.putKey(this@SplashActivity,"ads_enable" ,response.body()!!.ads_enable)
                    SharedHelper.putKey(this@SplashActivity,"ads_count" ,response.body()!!.ads_count)

                }
            }
            override fun onFailure(call: Call<AppUpdate>, t: Throwable) {
            }
        })
    }


    // Preloads native ads into the application's shared ad list
    fun bgthread()
    {
        // Each native ad delivered by the loader is appended to the application's alads list for
        // later screens to use.
        val threadBo =  Thread(Runnable{
            Log.i("bgthread","" + Thread.currentThread())

            val adLoader = AdLoader.Builder(this@SplashActivity, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(
                    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd ->
                        (application as? ProjectApplication)?.alads!!.add(
                            unifiedNativeAd)
                    })
                .withAdListener(object : AdListener() {
                    // Load failures are ignored; alads simply receives no new ad.
                    override fun onAdFailedToLoad(errorCode: Int) {
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder()
                    .build()).build()

            adLoader.loadAd(AdRequest.Builder().build())

        });

        threadBo.start();
    }



    /**
     * The success listener is tied to this activity, so the Tasks API drops it if the activity
     * stops first. UpdateDeviceToken_ToServer is called right after registering it rather than
     * inside it, so it reads whatever deviceToken holds at that moment.
     */
    private fun fcm_reg() {
        connectionHelper = ConnectionHelper(this)
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this, object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    val newToken = instanceIdResult.token
                    deviceToken = newToken
                }
            })
        UpdateDeviceToken_ToServer()
    }

    private fun UpdateDeviceToken_ToServer() {

        if (deviceToken.equals("no device token")) {
            deviceToken = "no device token"
        } else if (deviceToken.equals("")) {
            try {
                // Any exception from the direct lookup, including a null token hitting !!, is
                // swallowed and deviceToken keeps its previous value.
                if (FirebaseInstanceId.getInstance() != null) {
                    deviceToken = FirebaseInstanceId.getInstance().token!!
                }
            } catch (e: java.lang.Exception) {
            }
        }

        val tokenUpload = HashMap<String, String>()
        // The "" prefix makes a null token upload as the string "null".
        tokenUpload["device_token"] = "" + deviceToken
        tokenUpload["device_type"] = "android"

        Log.d("TOKENTS", "Data:=====> $deviceToken")

        val connection = connectionHelper.isConnectingToInternet
        // When offline, the token is not posted and only the internet dialog is shown.
        if (connection) {
            token_post(tokenUpload)
        } else if (!connection) {
            Utility.showInternetDialog(this)
        }
    }

    /**
     * A 401 clears all SharedHelper preferences. Bodies of 422 and other errors are parsed into
     * JSON objects that are then discarded. Success and network failure take no action.
     */
    private fun token_post(tokenUpload: HashMap<String, String>?) {
        val api = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val call= api.token_upload(tokenUpload)

        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                if(!response.isSuccessful && response.errorBody()!=null){
                    if(response.code()==401) {
                        SharedHelper.clearSharedPreferences(this@SplashActivity)
                    }else if (response.code()==422){

                        try {
                            val responseBody = response.errorBody()!!.string()
                            val jsonObject = JSONObject(responseBody)
                        } catch (e: Exception) {
                            try {
                                val responseBody = response.errorBody()!!.toString()
                                val jsonObject = JSONObject(responseBody)
                            }catch (e1 : Exception){
                                e.printStackTrace()
                            }
                        }
                    }else{
                        try {
                            val error_body = response.errorBody()!!.string()
                            val jsonArray = JSONObject(error_body)
                        }catch (e : Exception){}
                    }
                }else if (response.isSuccessful){

                }else{

                }

            }

            override fun onFailure(call: Call<Any>, t: Throwable) {

            }
        })
    }

}
