/*
 * Hosts the main screen, where a bottom navigation bar swaps four fragments into one container,
 * and runs the start-up work. onCreate applies the saved locale and compares the installed version
 * code with a version cached from an earlier server reply, prompting for a store update when they
 * differ. It then requests fresh update settings and sets up navigation. Setup gets a Firebase
 * token, posts it with the device type, and shows Home. Back from any tab returns to Home; back on
 * Home asks to quit and clears the cache. onResume checks the tab index saved in preferences, then
 * resets it to 0.
 */
package com.selsavan.app.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.fragment.AccountFragment
import com.selsavan.app.fragment.HomeFragment
import com.selsavan.app.fragment.NotificationFragment
import com.selsavan.app.fragment.SearchFragment
import com.selsavan.app.model.AppUpdate
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.LocaleHelper
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import java.io.File
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashBoardActivity : AppCompatActivity() {

    /**
     * Name of the preferences file that onResume reads and resets the saved tab index in.
     */
    val sharedPrefFile = "newscards"
    /**
     * The order sets the dialog positions: 0 is Telugu and 1 is English, matching the "te"/"en"
     * mapping in LanguageChooseDialog.
     */
    var languages = arrayOf<CharSequence>("Telugu", "English")
    var defaultLang = 0

    /**
     * Starts empty and is filled later by the async success listener in setupDashboard, so it may
     * still be "" when updateDeviceTokenToServer reads it.
     */
    var deviceToken: String? = ""
    /**
     * Assigned in setupDashboard, which must happen before updateDeviceTokenToServer reads
     * isConnectingToInternet.
     */
    lateinit var connectionHelper: ConnectionHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this))

        // API 28+ exposes longVersionCode; older versions widen the int versionCode, so both
        // branches give a Long to compare with the saved value.
        val currentVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.packageManager?.getPackageInfo(this.packageName, 0)!!.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            this.packageManager?.getPackageInfo(this.packageName, 0)!!.versionCode.toLong()
        }

        // If getKey returns null, the string template yields the text "null", which is why the
        // check compares against that literal.
        val savedVersionText = "${SharedHelper.getKey(this, "current_version")}"
        if (savedVersionText != "null") {
            val savedVersion: Long = savedVersionText.toLong()
            // A saved 0 or an equal version skips the prompt; for example, saved 12 and installed
            // 11 differ, so checkUpdation shows the dialog.
            if (savedVersion != 0L && savedVersion != currentVersion) {
                checkUpdation()
            }
        }

        try {
            // The request completes asynchronously, so the version it stores is compared only on a
            // later launch, not in the check above.
            getAppUpdation()
        } catch (e: Exception) {
        }

        try {

            setupDashboard()


        } catch (e: Exception) {

        }

    }

    private fun setupDashboard() {

        connectionHelper = ConnectionHelper(this)

        // This only updates the field when the task succeeds; the upload below does not wait for
        // it.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this, OnSuccessListener { instanceIdResult ->
            deviceToken = instanceIdResult.token
        })

        // Runs at once, so it sends whatever deviceToken holds now, usually the value from its own
        // synchronous fallback.
        updateDeviceTokenToServer()

        try {
            // load fragment
            findViewById<BottomNavigationView>(R.id.bnView).setOnNavigationItemSelectedListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.nav_home -> {
                        // Each selection builds a new fragment instance; returning true lets the
                        // bar mark the item as selected.
                        loadFragment(HomeFragment())
                        true
                    }

                    R.id.nav_notification -> {
                        loadFragment(NotificationFragment())
                        true
                    }

                    R.id.nav_search -> { loadFragment(SearchFragment()); true }

                    R.id.nav_account -> {
                        loadFragment(AccountFragment())
                        true
                    }
                    else -> false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Shows Home first, which also gives onBackPressed a fragment to find in the container.
        loadFragment(HomeFragment())

    }

    private fun updateDeviceTokenToServer() {

        // "no device token" is kept as is; only an empty token triggers the synchronous getToken
        // fallback below.
        if (deviceToken == "no device token")
            deviceToken = "no device token"

        else if (deviceToken == "")
        {
            try {
                if (FirebaseInstanceId.getInstance()!= null)
                    // If getToken returns null, the !! throws and the catch leaves deviceToken as
                    // "".
                    deviceToken=FirebaseInstanceId.getInstance()?.getToken()!!
            }catch (e: Exception){

            }
        }

        val tokenUpload = java.util.HashMap<String, String>()
        // The template turns a null token into the text "null" instead of failing.
        tokenUpload["device_token"] = "$deviceToken"
        tokenUpload["device_type"] = "android"
        Log.d("TOKENTS", "Data:=====> ${deviceToken}")

        val isInternet = connectionHelper.isConnectingToInternet

        // When offline, the dialog is shown and the token is not sent; nothing here retries later.
        if (isInternet) {
           tokenPost(tokenUpload)
        } else if (!isInternet) {
            Utility.showInternetDialog(this@DashBoardActivity)
        }
    }

    private fun tokenPost(tokenUpload: HashMap<String, String>) {
        val apiService = ApiClient.retrofit.create(ApiInterface::class.java)
        apiService.token_upload(tokenUpload).enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                if (response.isSuccessful) {

                } else if (response.errorBody() != null) {

                    // A 401 clears everything SharedHelper stores.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@DashBoardActivity)
                    } else if (response.code() == 422) {

                        try {
                            val obj = JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            try {
                                val obj = JSONObject(response.errorBody()!!.toString())
                            } catch (e1: Exception) {
                                e.printStackTrace()
                            }

                        }
                    } else {
                        try {
                            // Other error codes show the server's "message" field, or the
                            // exception message if the body is not JSON.
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Utility.toast(this@DashBoardActivity, jsonObject.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(this@DashBoardActivity, e.message)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // Called on network or conversion failure; the toast shows the throwable's
                // message.
                Utility.toast(this@DashBoardActivity, t.message)

            }
        })
    }

    override fun onBackPressed() {
        // loadFragment tags each fragment with its class simple name, which is what the when below
        // compares against.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)

        when (currentFragment!!.tag) {
            // A throwaway HomeFragment instance is created only to read its class name.
            HomeFragment().javaClass.simpleName -> {
                showQuitDialog()
            }
            else -> {
                // Checking menu item 0 from code does not fire the selection listener, so Home is
                // loaded explicitly on the next line.
                findViewById<BottomNavigationView>(R.id.bnView).menu.getItem(0).isChecked = true
                loadFragment(HomeFragment())
            }
        }
    }

    private fun loadFragment(fragment: Fragment) {

        // Replace without addToBackStack, so the system back stack holds no fragments and
        // onBackPressed does the navigation; commit runs asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, fragment.javaClass.simpleName).commit()

    }

    fun deleteCache(context: Context) {
        try {
            val dir = context.cacheDir
            deleteDir(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete removes only
     * empty directories. Deletion stops at the first failure and returns false; a null or missing
     * path returns false.
     */
    fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir!!.list()
            // list() can return null on an I/O error; the !! then throws, and deleteCache catches
            // it.
            for (i in children!!.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir!!.delete()
        } else return if (dir != null && dir.isFile) {
            dir!!.delete()
        } else {
            false
        }

    }


    private fun showQuitDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(getString(R.string.quit_dialog_txt))
        alertDialogBuilder.setNegativeButton(R.string.no)
        { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        alertDialogBuilder.setPositiveButton(R.string.yes)
        { _: DialogInterface, _: Int ->
            try {
                // The cache is cleared just before the activity finishes.
                deleteCache(this@DashBoardActivity)
            } catch (e: Exception) {
            }
            finish()
        }
        alertDialogBuilder.setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.window!!.setGravity(Gravity.END)
        // The buttons are recolored in the show listener, after the dialog has built them.
        alertDialog.setOnShowListener {
            val positiveButton: Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setTextColor(ContextCompat.getColor(this@DashBoardActivity, R.color.colorAccent))
            val negativeButton: Button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setTextColor(ContextCompat.getColor(this@DashBoardActivity, R.color.colorAccent))
        }
        alertDialog.show()
    }

    override fun onResume() {
        super.onResume()
        val preferences: SharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // Defaults to 0 (Home); an index outside the menu size would make getItem throw.
        val id = preferences.getInt(Utility.MY_TAB_INDEX, 0)
        findViewById<BottomNavigationView>(R.id.bnView).menu.getItem(id).isChecked = true

        //Consume this saved index value
        val editor = preferences.edit()
        // Reset to 0 so later resumes check Home unless some screen saves a new index; commit
        // writes synchronously.
        editor.putInt(Utility.MY_TAB_INDEX, 0)
        editor.commit()

        LocaleHelper.getLanguage(this)
        // The locale is reapplied on every resume so a language changed elsewhere takes effect.
        LocaleHelper.setLocale(this, (LocaleHelper.getLanguage(this)))



    }

    /**
     * The preselected row comes from the stored language: "en" gives 1, any other stored value
     * gives 0, and no stored value keeps the current defaultLang.
     */
    private fun LanguageChooseDialog() {
        if (SharedHelper.getKey(this, "language")!=null) {
            if (SharedHelper.getKey(this, "language")!!.equals(
                    "en"
                )
            )
                defaultLang = 1
            else
                defaultLang = 0
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Choose Language")
            .setSingleChoiceItems(languages, defaultLang, null)
            .setPositiveButton("Save") { dialog, _ ->
                dialog.dismiss()
                // Reads the row still checked in the list after dismiss; position 0 saves Telugu,
                // and any other position saves English.
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                if (selectedPosition == 0) {
                    LocaleHelper.setLocale(this, "te")
                    SharedHelper.putKey(this, "language", "te")
                    SharedHelper.putKey(this, "is_first", "no")
                } else {

                    SharedHelper.putKey(this, "language", "en")
                    LocaleHelper.setLocale(this, "en")
                    SharedHelper.putKey(this, "is_first", "no")
                }
                // Opens LoginPhoneActivity after the language and the is_first flag are saved.
                startActivity(Intent(this, LoginPhoneActivity::class.java))
            }.show()
    }

    private fun getFCMToken(){
        // Subscribes to a topic named after the package and toasts whether that succeeded.
        FirebaseMessaging.getInstance().subscribeToTopic("com.selsavan.app")
            .addOnCompleteListener({ task ->
                if (!task.isSuccessful)
                {
                    Utility.toast(this@DashBoardActivity, "Fail")

                }
                else
                {
                    Utility.toast(this@DashBoardActivity, "Success")

                }
            })

    }

    private fun getAppUpdation() {
        val apiService = ApiClient.retrofit.create(ApiInterface::class.java)
        apiService.getAppUpdate().enqueue(object : Callback<AppUpdate> {

            override fun onResponse(call: Call<AppUpdate>, response: Response<AppUpdate>) {

                if (response.isSuccessful) {
                    // Caches the version, description and ad settings; the version is read by
                    // onCreate on the next launch.
                    SharedHelper.putKey(this@DashBoardActivity,"current_version",response.body()!!.current_version)
                    SharedHelper.putKey(this@DashBoardActivity,"description",response.body()!!.description)
                    SharedHelper.putKey(this@DashBoardActivity,"ads_enable",response.body()!!.ads_enable)
                    SharedHelper.putKey(this@DashBoardActivity,"ads_count",response.body()!!.ads_count)

                }
            }

            // Failures are ignored, so earlier cached values stay in place.
            override fun onFailure(call: Call<AppUpdate>, t: Throwable) {


            }
        })
    }

    /**
     * Offers an update that opens the package's store listing through a market URI.
     */
    private fun checkUpdation(){
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(this.resources.getString(R.string.app_update))
            .setCancelable(false)
            .setPositiveButton("Update"){dialog, _ ->
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                dialog.cancel()

            }
            .setNegativeButton("Not Now"){dialog,_->
                dialog.cancel()

            }
        val alert =alertDialog.create()
        alert.show()

    }
}
