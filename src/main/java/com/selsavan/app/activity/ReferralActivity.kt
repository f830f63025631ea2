/*
 * Lets the user submit a referral code together with the device IMEI, and keeps the code the
 * server returns. The IMEI is read when the screen opens and again on each tap of the submit
 * button. Reading it first goes through the READ_PHONE_STATE permission flow, whose result arrives
 * in onRequestPermissionsResult and lands in deviceIMEI. A tap submits only when no code is stored
 * yet in the "newscards" preferences and both the IMEI and the typed code are non-empty.
 * getReferralCode then saves the returned code and either shows it or closes the screen.
 */
package com.selsavan.app.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.MessageResponse
import com.selsavan.app.model.ReferralResponse
import com.selsavan.app.model.User
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_referral.*
import me.philio.pinentry.PinEntryView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReferralActivity : AppCompatActivity() {
    /**
     * Request code handed to requestPermissions and matched in onRequestPermissionsResult; both
     * sides read this one field, so the value only has to stay the same between them.
     */
    private var MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: Int = 0
    private val sharedPrefFile = "newscards"
    lateinit var loader: Loader
    /**
     * Stays "" until doPermissionGrantedStuffs runs; the submit check treats "" as no IMEI.
     */
    var deviceIMEI: String = ""
    lateinit var connectionHelper: ConnectionHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)
        loader = Loader(this)

        news_back_img.setOnClickListener { finish() }
        connectionHelper = ConnectionHelper(this)
        referral_btn.setOnClickListener {
            // The permission request is asynchronous, so if the permission is not yet granted this
            // tap still sees deviceIMEI as "" and shows the Error toast; a tap after granting can
            // submit.
            loadIMEI()
            val sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
            // "000" is the default when nothing is stored, so it means no code is saved yet; a
            // stored code such as "AB12" goes to the else branch instead.
            if (sharedPreferences.getString(Utility.MY_REFERRAL_CODE, "000").equals("000")) {
                if (deviceIMEI != "" && referral_text_input.text != null && !referral_text_input.text.toString().equals("")) {
                    val params = HashMap<String, String>()
                    params.put("referral_code", "" + referral_text_input.text.toString())
                    params.put("device_imei", "" + deviceIMEI)
                    getReferralCode(params)
                } else {
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                }
            } else {
                // A referral code is already stored: show it instead of submitting again
                tvError.visibility=View.VISIBLE

                // referral_msg is used as a format string whose placeholder receives the stored
                // code.
                val str = String.format(this.getResources().getString(R.string.referral_msg), sharedPreferences.getString(
                        Utility.MY_REFERRAL_CODE, "000"))

                tvError.text=str.toString()
            }
        }
        // Starts the permission flow as soon as the screen opens, so the IMEI is usually ready
        // before the first tap.
        loadIMEI()
    }

    /**
     * Shown after the permission is denied; its button only closes the dialog, so deviceIMEI stays
     * empty.
     */
    private fun alertAlert(msg:String) {
        AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                })
                .setIcon(R.drawable.ic_icon)
                .show()
    }
    private fun getReferralCode(params: HashMap<String, String>) {
        // The loader is shown here and hidden in both callbacks, before any body check.
        loader.load(true)
        val apiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)

        // Sends the typed text and deviceIMEI as separate arguments; the params map built by the
        // caller is not read here.
        apiInterface.submitReferralNew(referral_text_input.text.toString(), deviceIMEI).enqueue(object : Callback<ReferralResponse> {
            override fun onResponse(call: Call<ReferralResponse>, response: Response<ReferralResponse>) {
                loader.load(false)
                // An error answer carries no body: the Error toast is shown and the user stays.
                if (response.body()?.message == null) return Toast.makeText(this@ReferralActivity, "Error", Toast.LENGTH_SHORT).show()

                // A message containing "already" keeps the user on screen and shows the returned
                // code. The code is saved in both branches, so the next tap shows it instead of
                // submitting again.
                if (response.body()!!.message!!.contains("already")){
                    tvError.visibility=View.VISIBLE

                    val str = String.format(this@ReferralActivity.getResources().getString(R.string.referral_msg),response.body()!!.referral)

                    tvError.text=str.toString()

                    val sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    editor.putString(Utility.MY_REFERRAL_CODE, response.body()!!.referral)
                    // commit() writes synchronously, so the code is in place before any later tap
                    // reads it.
                    editor.commit()
                }
                else{
                    tvError.visibility=View.GONE

                    val sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    editor.putString(Utility.MY_REFERRAL_CODE, response.body()!!.referral)
                    editor.commit()
                    // In the accepted case the code is also kept through SharedHelper under
                    // "referral", and then the screen closes.
                    SharedHelper.putKey(this@ReferralActivity,"referral","${response.body()!!.referral}")
                    finish()
                }
            }
            override fun onFailure(call: Call<ReferralResponse>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@ReferralActivity, t.message)
            }
        })
    }

    private fun getReferralCode1(params: HashMap<String, String>) {
        loader.load(true)
        val apiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)
        apiInterface.submitReferral(params).enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                // Only a successful response is acted on; an unsuccessful one with no error body
                // falls through and does nothing.
                if (response.isSuccessful || response.errorBody() == null) {
                    if (response.isSuccessful) {
                        loader.load(false)
                        // After a successful submit, user details are fetched again so the stored
                        // referral follows the server.
                        getUserDetails()
                        Toast.makeText(this@ReferralActivity, "" + response.body()!!.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    loader.load(false)
                    // 401 clears everything SharedHelper stores; 422 and any other code show the
                    // "message" field of the JSON error body.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@ReferralActivity)
                    } else if (response.code() == 422) {
                        var json: JSONObject? = null
                        try {
                            json = JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            try {
                                // string() consumes the body, so the fallback parses toString()
                                // instead. If both parses fail, json stays null and no toast
                                // appears.
                                json = JSONObject(response.errorBody()!!.toString())
                            } catch (e1: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (json != null) Utility.toast(this@ReferralActivity, json.optString("message"))
                    } else {
                        try {
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Utility.toast(this@ReferralActivity, jsonObject.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(this@ReferralActivity, e.message)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@ReferralActivity, t.message)
            }
        })
    }

    private fun getUserDetails() {
        val apiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)
        apiInterface.userDetails.enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                loader.load(false)
                if (response.isSuccessful || response.errorBody() == null) {
                    if (response.isSuccessful) {
                        // Replaces the shared Utility.user and mirrors its referral into
                        // SharedHelper under "referral".
                        Utility.user = response.body()!!
                        SharedHelper.putKey(this@ReferralActivity, "referral", "" + Utility.user!!.referral)
                    }
                } else {
                    try {
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        // optString returns "" for a missing key, so an empty "message" falls back
                        // to the "error" field.
                        if (jsonObject.optString("message") != "") Utility.toast(this@ReferralActivity, jsonObject.optString("message")) else
                            Utility.toast(this@ReferralActivity, jsonObject.optString("error"))
                    } catch (e: Exception) {
                        Utility.toast(this@ReferralActivity, e.message)
                    }

                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@ReferralActivity, t.message)
            }
        })
    }

    fun loadIMEI() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            requestReadPhoneStatePermission()
        } else {
            doPermissionGrantedStuffs()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Counts as granted only when exactly one result comes back and it is
            // PERMISSION_GRANTED; an empty array, as when the request is interrupted, counts as
            // denied.
            if ((grantResults.size == 1
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // permission was granted
                doPermissionGrantedStuffs()
            } else {
                // permission denied
                alertAlert("Read IMEI")
            }
        }
    }

    // Reads the device IMEI once READ_PHONE_STATE is granted
    fun doPermissionGrantedStuffs() {
        val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // This is reached only after READ_PHONE_STATE is confirmed granted, either in loadIMEI or
        // in onRequestPermissionsResult. Android 10 and later refuse the IMEI to apps and a phone
        // without telephony has none: deviceIMEI then stays "" and a submit shows the Error toast.
        val imeiNumber: String = try { telephonyManager.deviceId ?: "" } catch (e: SecurityException) { "" }
        deviceIMEI=imeiNumber
        Log.d("dddddd","${imeiNumber}")
    }
    private fun requestReadPhoneStatePermission() {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
            AlertDialog.Builder(this)
                    .setTitle("Permission Request")
                    .setMessage("IMEI Number Read")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_PHONE_STATE), MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
                    })
                    .setIcon(R.drawable.ic_icon)
                    .show()
        } else {
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.READ_PHONE_STATE),
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
        }
    }
}
