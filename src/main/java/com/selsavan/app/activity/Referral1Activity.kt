/*
 * Lets the user enter a referral code once, submits it with the device IMEI and then moves on to
 * LanguageChooseActivity. The IMEI is read through loadIMEI, which either requests
 * READ_PHONE_STATE or fills deviceIMEI directly. deviceIMEI is the state shared between the
 * permission callbacks and the submit button. The click handler checks the stored referral code,
 * the IMEI and the input before calling getReferralCode. The server reply decides whether the user
 * stays on this screen with a message or continues.
 */
package com.selsavan.app.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.ReferralResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import kotlinx.android.synthetic.main.activity_referral1.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Referral1Activity : AppCompatActivity() {

    lateinit var connectionHelper: ConnectionHelper
    lateinit var loader: Loader
    /**
     * Preferences file that holds Utility.MY_REFERRAL_CODE; "000" read from it means no code has
     * been stored yet.
     */
    private val sharedPrefFile = "newscards"
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to results
     * carrying this same value.
     */
    private var MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: Int = 0
    /**
     * Filled only by doPermissionGrantedStuffs; while empty, a submit shows the Error toast
     * instead of calling the server.
     */
    var deviceIMEI: String =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral1)
        loader = Loader(this)
        news_back_img.setOnClickListener {
            finish()
        }
        connectionHelper = ConnectionHelper(this)


        tvSkip.setOnClickListener {
            val intentUserPass = Intent(this@Referral1Activity, LanguageChooseActivity::class.java)
            startActivity(intentUserPass)
            finish()
        }


        referral_btn.setOnClickListener {
            // A permission request is asynchronous, so on a tap without permission deviceIMEI is
            // still "" and this tap ends in the Error toast; a tap after granting goes through.
            loadIMEI()

            val prefs = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
            val existing_ref_code = prefs.getString(Utility.MY_REFERRAL_CODE, "000").toString()

            // A code already saved by an earlier reply blocks a second submission, and the saved
            // code is shown instead.
            if (existing_ref_code == "000") {
                if (deviceIMEI != "") {
                    if (referral_text_input.text != null) {
                        if (referral_text_input.text.toString() != "") {

                            val inputAnswer = HashMap<String, String>()
                            inputAnswer["referral_code"] = "" + referral_text_input.text.toString()
                            inputAnswer["device_imei"] = "" + deviceIMEI
                            getReferralCode(inputAnswer)
                        } else {
                            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                        }
                    } else
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                } else
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
            } else {
                tvError.visibility = View.VISIBLE
                // The stored code fills the format argument of referral_msg, so a stored "AB12"
                // appears inside that message.
                val errorMsg = String.format(
                    resources.getString(R.string.referral_msg),
                    prefs.getString(Utility.MY_REFERRAL_CODE, "000")
                )
                tvError.text = errorMsg
            }
        }
        // Asking at startup means that, when permission is already granted, deviceIMEI is set
        // before the first tap.
        loadIMEI()
    }

    //this method submits the referral code and the device IMEI.
    private fun getReferralCode(hashMap: HashMap<String, String>) {
        loader.load(true)
        val apiService = ApiClient.retrofit.create(ApiInterface::class.java)
        // Sends the current text of the input field and deviceIMEI as the two arguments; the
        // result arrives later on the callback below.
        apiService.submitReferralNew(referral_text_input.text.toString(),deviceIMEI).enqueue(object : Callback<ReferralResponse> {
            override fun onResponse(call: Call<ReferralResponse>, response: Response<ReferralResponse>) {
                loader.load(false)
                // An error answer carries no body: the Error toast is shown and the user stays.
                val mess = response.body()?.message ?: return Toast.makeText(this@Referral1Activity, "Error", Toast.LENGTH_SHORT).show()
                if (mess.contains("already")) {
                    tvError.visibility = View.VISIBLE
                    val errorMsg =
                        String.format(resources.getString(R.string.referral_msg), response.body()!!.referral)
                    tvError.text = errorMsg
                    val prefs = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
                    val edit_prefs = prefs.edit()
                    edit_prefs.putString(Utility.MY_REFERRAL_CODE, response.body()!!.referral)
                    edit_prefs.commit()
                } else {
                    tvError.visibility = View.GONE
                    val prefs = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
                    val edit_prefs = prefs.edit()
                    edit_prefs.putString(Utility.MY_REFERRAL_CODE, response.body()!!.referral)
                    edit_prefs.commit()
                    SharedHelper.putKey(this@Referral1Activity, "referral", "" + response.body()!!.referral)
                    val intentUserPass = Intent(this@Referral1Activity, LanguageChooseActivity::class.java)
                    startActivity(intentUserPass)
                    finish()
                }
            }

            override fun onFailure(call: Call<ReferralResponse>, t: Throwable) {
                loader.load(false)
                // Network or parsing failures show the throwable's message; the loader is hidden
                // first so the screen is usable again.
                Utility.toast(this@Referral1Activity, t.message)
            }
        })
    }


    fun loadIMEI(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            requestReadPhoneStatePermission()
        } else {
            doPermissionGrantedStuffs()
        }
    }



    private fun requestReadPhoneStatePermission() {
        // True when the user has denied once before; the dialog cannot be cancelled, so its only
        // button re-issues the same request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            // request the permission.
            AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage("IMEI Number Read")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes) {
                        _, _ -> ActivityCompat.requestPermissions (
                    this, arrayOf<String>(Manifest.permission.READ_PHONE_STATE),
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
                }
                .setIcon(R.drawable.ic_icon)
                .show()

        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf<String>(Manifest.permission.READ_PHONE_STATE),
                MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Exactly one permission was requested, so a granted result must be a single entry; an
            // empty array from an interrupted request falls to the alert.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPermissionGrantedStuffs()
            } else {
                alertAlert("Read IMEI")
            }
        }
    }


    /**
     * Informs only: the button just closes the dialog and asks for nothing again, so a later
     * button tap calls loadIMEI to request once more.
     */
    private fun alertAlert(msg: String) {
        AlertDialog.Builder(this)
            .setTitle("Permission Request")
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes) {
                    _, _ ->
                // needed to be blank
            }
            .setIcon(R.drawable.ic_icon)
            .show()
    }


    fun doPermissionGrantedStuffs() {
        //Have an  object of TelephonyManager
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        //Get IMEI Number of Phone; Android 10 and later refuse it to apps and a phone without
        //telephony has none: deviceIMEI then stays "" and a submit shows the Error toast
        val IMEINumber: String = try { tm.getDeviceId() ?: "" } catch (e: SecurityException) { "" }
        // Overwrites any earlier value, so each call reflects what the device currently returns.
        deviceIMEI = IMEINumber
        Log.d("dddddd",""+IMEINumber)
    }

}
