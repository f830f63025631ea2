/*
 * Runs the phone-number OTP screen. On first creation it sends the mobile number and device
 * details to the mobile-existence endpoint, and the resend link sends that request again. The
 * verify button checks that the PIN field is not blank, then posts the code, and the login extra
 * decides what a good answer leads to. A new user goes straight to InterestsActivity with the
 * MY_LOGGEDIN flag set. A returning user (login true) goes on to a token request and then a
 * user-details request before leaving. Requests are Retrofit enqueue calls whose callbacks run on
 * the main thread and share one Loader.
 */
package com.selsavan.app.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.CheckMobileRes
import com.selsavan.app.model.Token
import com.selsavan.app.model.User
import com.selsavan.app.model.verifyOtp
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import java.util.HashMap

import me.philio.pinentry.PinEntryView

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OTPVerifyNewUserActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate only after the first checkMob call is queued. This works because
     * Retrofit delivers that callback later on the main thread, once onCreate has returned.
     */
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper
    /**
     * Name of the preferences file where the MY_LOGGEDIN flag is written as "yes" once
     * verification or login succeeds.
     */
    val sharedPrefFile = "newscards"

    /**
     * Number shown on screen and sent for verification and login. It stays "" if the launching
     * intent has no "mobile" extra.
     */
    var mobileNumber: String? = ""
    /**
     * Read with a default of 0 below, whereas the existence request defaults to 91. So with no
     * extra, the OTP is requested for +91 but verified with 0.
     */
    var countryCode: Int? = 0
    var accessToken : String? = null

    /**
     * Only the "login" extra sets this. True sends a verified user on to the token request; false
     * follows the signup path to InterestsActivity.
     */
    var login: Boolean? = false
    /**
     * Only read for the first existence request, and nothing in this class assigns it, so that
     * request carries "".
     */
    var deviceToken: String? = ""


    /**
     * Wires skip, resend and verify, fires the initial OTP request, picks the logo by saved
     * language and fills the description with the number from the intent.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpverify)

        // Skip opens DashBoardActivity and finishes this screen without any verification.
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {

            val i = Intent(this@OTPVerifyNewUserActivity, DashBoardActivity::class.java)
            startActivity(i)
            finish()

        }

        // Rebuilds the request on each tap from the intent rather than from the fields, with an
        // empty device token. The toast appears before the request is sent, so it shows whatever
        // the server answers.
        findViewById<TextView>(R.id.tv_resend).setOnClickListener {

            val map: HashMap<String, String> = HashMap()
            map["client_id"] = Utility.CLIENT_ID
            map["client_secret"] = Utility.CLIENT_SECRET
            map["mobile"] = intent.getStringExtra("mobile").toString()
            map["country_code"] = intent.getIntExtra("country_code", 91).toString()
            map["device_token"] = ""
            map["device_type"] = "android"
            map["device_id"] =
                Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ANDROID_ID
                )

            Utility.toast1(this@OTPVerifyNewUserActivity, getString(R.string.resent_otp))

            checkMob(map)

        }

        // The same request as the resend button, sent once when the screen is first created (a
        // recreation, e.g. a rotation, sends none).
        // deviceToken is still "" at this point. With no "mobile" extra, toString() on the null
        // value sends the text "null".
        val map: HashMap<String, String> = HashMap()
        map["client_id"] = Utility.CLIENT_ID
        map["client_secret"] = Utility.CLIENT_SECRET
        map["mobile"] = intent.getStringExtra("mobile").toString()
        map["country_code"] = intent.getIntExtra("country_code", 91).toString()
        map["device_token"] = deviceToken!!
        map["device_type"] = "android"
        map["device_id"] =
            Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )

        if (savedInstanceState == null) checkMob(map)

        connectionHelper = ConnectionHelper(this)
        loader = Loader(this)

        // With no saved language the layout's own logo stays; "te" gets nc_white, and any other
        // value gets the English splash logo.
        if (SharedHelper.getKey(this, "language") != null) {
            val language: String = SharedHelper.getKey(this, "language")!!

            if (language == "te") {
                findViewById<ImageView>(R.id.ologo).setImageResource(R.drawable.nc_white)
            } else {
                findViewById<ImageView>(R.id.ologo).setImageResource(R.drawable.app_logo_splash_en)

            }
        }


        if (intent.hasExtra("mobile")) {
            mobileNumber = intent.getStringExtra("mobile").toString()
            countryCode = intent.getIntExtra("country_code", 0)
        }

        Log.d("beforrr", login.toString())
        // Only changes login when the extra exists. getBooleanExtra falls back to false, so an
        // extra that is present but false keeps the signup path.
        if (intent.hasExtra("login")) {
            login = intent.getBooleanExtra("login", false)
            mobileNumber = intent.getStringExtra("mobile").toString()
            countryCode = intent.getIntExtra("country_code", 0)
        }

        // For example, countryCode 91 and mobileNumber "9876543210" give the description string
        // followed by " +91 9876543210".
        findViewById<TextView>(R.id.otp_description).text =
            resources.getString(R.string.otp_description) + " " + "+" + countryCode + " " + mobileNumber

        findViewById<Button>(R.id.verify_btn).setOnClickListener {

            // The request uses the fields filled from the intent above. When offline, only the
            // internet dialog is shown and nothing is sent.
            if (validation()) {
                val verify: HashMap<String, String> = HashMap()

                verify["client_id"] = Utility.CLIENT_ID
                verify["client_secret"] = Utility.CLIENT_SECRET
                verify["mobile"] = mobileNumber!!
                verify["otp"] = findViewById<PinEntryView>(R.id.otp_text).text.toString()
                verify["country_code"] = countryCode.toString()

                val connection: Boolean = connectionHelper.isConnectingToInternet
                if (connection) {
                    verifyOTP(verify)
                } else if (!connection) {
                    Utility.showInternetDialog(this)
                }


            }
        }

    }


    /**
     * Starts the loader and posts mobile, OTP and country code. The verification block in the body
     * picks the next step: login(), InterestsActivity, or a toast of the server's message.
     */
    private fun verifyOTP(otp: HashMap<String, String>) {

        loader.load(true)
        val apiInterface = ApiClient.retrofit!!.create(ApiInterface::class.java)

        apiInterface.verifyOtp(otp)
            .enqueue(object : Callback<verifyOtp> {

                override fun onResponse(call: Call<verifyOtp>, response: Response<verifyOtp>) {

                    if (!response.isSuccessful() && response.errorBody() != null) {
                        loader.load(false)
                        // A 401 silently clears all stored preferences. A 422 shows the body's
                        // "error" field, and other codes show its "message" field, or the parse
                        // exception's text.
                        if (response.code() == 401)
                            SharedHelper.clearSharedPreferences(this@OTPVerifyNewUserActivity)
                        else if (response.code() == 422) {
                            try {
                                val responseBody =
                                    JSONObject(response.errorBody()!!.string())
                                Utility.toast(
                                    this@OTPVerifyNewUserActivity,
                                    responseBody.optString("error")
                                )
                            } catch (e: java.lang.Exception) {
                                // The fallback parses the body object's toString() text instead of
                                // its content. If that fails too, only the first exception's trace
                                // is printed and no toast appears.
                                try {
                                    val responseBody =
                                        JSONObject(response.errorBody().toString())
                                    Utility.toast(
                                        this@OTPVerifyNewUserActivity,
                                        responseBody.optString("error")
                                    )
                                } catch (e1: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                val responseBody =
                                    JSONObject(response.errorBody()!!.string())
                                Utility.toast(
                                    this@OTPVerifyNewUserActivity,
                                    responseBody.optString("message")
                                )
                            } catch (e: java.lang.Exception) {
                                Utility.toast(this@OTPVerifyNewUserActivity, e.message)
                            }
                        }
                    } else if (response.isSuccessful) {
                        // Kotlin's nullable equals gives false for a null type, so with login true
                        // any type other than "error", null included, leads to login(). The loader
                        // stays on for that request. For example, type "success" with login true
                        // calls login(), while type "success" with login false reaches the
                        // "success" branch below.
                        if (!response.body()!!.verification?.type
                                .equals("error") && login == true
                        ) {
                            login()
                        } else if (response.body()!!.verification?.type
                                .equals("error")
                        ) {

                            // "already_verified" is handled like success: the signup path
                            // continues to InterestsActivity.
                            if (response.body()!!.verification?.message
                                    .equals("already_verified")
                            ) {
                                val sp = getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
                                val editor = sp.edit()
                                // commit() writes synchronously, so the flag is stored before
                                // InterestsActivity starts and this screen finishes.
                                editor.putString(Utility.MY_LOGGEDIN, "yes")
                                editor.commit()
                                startActivity(
                                    Intent(this@OTPVerifyNewUserActivity, InterestsActivity::class.java)
                                        .putExtra("signup", "signup")
                                )
                                finish()
                            } else {
                                Utility.toast(
                                    this@OTPVerifyNewUserActivity,
                                    response.body()!!.verification?.message
                                )
                            }

                            loader.load(false)

                        } else if (response.body()!!.verification?.type
                                .equals("success")
                        ) {

                            val sp = getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
                            val editor = sp.edit()
                            editor.putString(Utility.MY_LOGGEDIN, "yes")
                            editor.commit()
                            startActivity(
                                Intent(this@OTPVerifyNewUserActivity, InterestsActivity::class.java)
                                    .putExtra("signup", "signup")
                            )
                            finish()

                        } else {

                            // Reached when login is false and the type is neither "error" nor
                            // "success", null included.
                            loader.load(false)
                            Utility.toast(
                                this@OTPVerifyNewUserActivity,
                                response.body()!!.verification?.message
                            )

                        }

                    }
                }

                override fun onFailure(call: Call<verifyOtp>, t: Throwable) {
                    loader.load(false)
                    Utility.toast(this@OTPVerifyNewUserActivity, t.message)
                }
            })


    }


    /**
     * Only checks that the PIN text is not blank after trimming, with no length check. For
     * example, "   " toasts error_otp and returns false, while "12" passes.
     */
    private fun validation(): Boolean {
        var valid = true
        val pin = findViewById<PinEntryView>(R.id.otp_text)
        val otp = pin.text.toString()

        if (otp.trim().isEmpty()) {
            Utility.toast(this, getString(R.string.error_otp))
            valid = false
        }
        return valid
    }


    /**
     * Fetches the current user after a token has been stored, saves it to Utility.user and the
     * referral to SharedHelper, marks the user as logged in, then leaves the screen. This callback
     * is what turns off the loader that login(map) started.
     */
    private fun getUserDetails() {
        Utility.toast(this, "getUserDetails")
        val apiInterface = ApiClient.retrofit!!.create(
            ApiInterface::class.java
        )
        apiInterface.getUserDetails().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                loader.load(false)
                if (!response.isSuccessful && response.errorBody() != null) {
                    try {
                        val responseBody = JSONObject(response.errorBody()!!.string())
                        Utility.toast(this@OTPVerifyNewUserActivity, responseBody.optString("message"))
                    } catch (e: Exception) {
                        Utility.toast(this@OTPVerifyNewUserActivity, e.message)
                    }
                } else if (response.isSuccessful) {
                    Utility.user = response.body()!!
                    // "" + turns a null referral into the text "null".
                    SharedHelper.putKey(this@OTPVerifyNewUserActivity, "referral", "" + Utility.user!!.referral)
                    Utility.toast(this@OTPVerifyNewUserActivity, getString(R.string.logged_in_successfully))
                    val sp = getSharedPreferences(sharedPrefFile, MODE_PRIVATE)
                    val editor = sp.edit()
                    editor.putString(Utility.MY_LOGGEDIN, "yes")
                    editor.commit()
                    // With a "from" extra the user continues to InterestsActivity. Otherwise this
                    // screen just finishes and returns to whatever is below it on the back stack.
                    if (intent.hasExtra("from")) {
                        startActivity(
                            Intent(this@OTPVerifyNewUserActivity, InterestsActivity::class.java)
                                .putExtra("signup", "signup")
                        )
                        finish()
                    } else {
                        finish()
                    }
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@OTPVerifyNewUserActivity, t.message)
            }
        })
    }



    /**
     * Checks the PIN field again, then builds the token request with the mobile number as username
     * and the device token read from SharedHelper. When offline it only shows the internet dialog.
     */
    @SuppressLint("HardwareIds")
    private fun login() {

        if (validation()) {
            if (Utility.device_token != "no device token") {
                Utility.device_token
            }
            val map: HashMap<String, String> = HashMap()
            map["username"] = mobileNumber.toString()
            map["client_id"] = Utility.CLIENT_ID
            map["client_secret"] = Utility.CLIENT_SECRET
            map["device_id"] =
                Settings.Secure.getString(
                    this.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            // String concatenation turns a null stored token into the text "null".
            map["device_token"] = "" + SharedHelper.getKey(
                applicationContext,
                "device_token"
            )
            map["device_type"] = "android"
            val connection: Boolean = connectionHelper.isConnectingToInternet
            if (connection)
                login(map)
            else if (!connection)
                Utility.showInternetDialog(this)
        }
    }

    /**
     * Starts the loader and requests a token. On success the loader is left on, because
     * getUserDetails turns it off when its own response arrives.
     */
    private fun login(map: HashMap<String, String>) {

        loader.load(true)
        val apiInterface = ApiClient.retrofit!!.create(ApiInterface::class.java)
        apiInterface.login(map)
            .enqueue(object : Callback<Token> {
                override fun onResponse(call: Call<Token>, response: Response<Token>) {

                    if (!response.isSuccessful() && response.errorBody() != null) {
                        loader.load(false)
                        // After a 401 the preferences are cleared, and the body's "error" field is
                        // still shown.
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@OTPVerifyNewUserActivity)
                        }
                        try {

                            val responseBody = JSONObject(response.errorBody()!!.string())
                            Utility.toast(this@OTPVerifyNewUserActivity, responseBody.optString("error"))
                        } catch (e: Exception) {
                            Utility.toast(this@OTPVerifyNewUserActivity, e.message)
                        }
                    } else if (response.isSuccessful()) {
                        Log.d("response", "" + response)
                        // The token goes into both SharedHelper and Utility.token before
                        // getUserDetails is called, so that request starts only after both are
                        // set.
                        SharedHelper.putKey(this@OTPVerifyNewUserActivity, "login", true)
                        SharedHelper.putKey(this@OTPVerifyNewUserActivity, "access_token", response.body()!!.access_token)
                        Utility.token = response.body()!!.access_token
                        getUserDetails()

                    }
                }


                override fun onFailure(call: Call<Token>, t: Throwable) {
                    loader.load(false)
                    Utility.toast(this@OTPVerifyNewUserActivity, t.message)
                }
            })
    }

    /**
     * Posts the existence request that triggers the OTP. It never starts the loader, and only its
     * success path turns it off. Error bodies are handled as in verifyOTP: 401 clears preferences,
     * 422 shows "error", and other codes show "message".
     */
    private fun checkMob(mobile: HashMap<String, String>) {
        val apiInterface = ApiClient.retrofit!!.create(ApiInterface::class.java)
        apiInterface.checkMobileNumberExistance(mobile)
                .enqueue(object : Callback<CheckMobileRes> {
                    override fun onResponse(
                            call: Call<CheckMobileRes>,
                            response: Response<CheckMobileRes>
                    ) {
                        if (!response.isSuccessful && response.errorBody() != null) {
                            if (response.code() == 401) {
                                SharedHelper.clearSharedPreferences(this@OTPVerifyNewUserActivity)
                            } else if (response.code() == 422) {
                                try {

                                    val responseBody = JSONObject(response.errorBody()!!.string())
                                    Utility.toast(this@OTPVerifyNewUserActivity, responseBody.optString("error"))
                                } catch (e: Exception) {
                                    try {
                                        val responseBody = JSONObject(response.errorBody().toString())
                                        Utility.toast(this@OTPVerifyNewUserActivity, responseBody.optString("error"))
                                    } catch (e1: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                try {
                                    val responseBody = JSONObject(response.errorBody()!!.string())
                                    Utility.toast(this@OTPVerifyNewUserActivity, responseBody.optString("message"))
                                } catch (e: Exception) {
                                    Utility.toast(this@OTPVerifyNewUserActivity, e.message)
                                }
                            }
                        } else if (response.isSuccessful) {
                            loader.load(false)

                            // Any other type means no OTP was sent, so its message is shown.
                            if (!response.body()!!.type.equals("success")) Utility.toast(this@OTPVerifyNewUserActivity, response.body()!!.message)
                        }
                    }

                    // A network failure only shows a toast. The loader is not touched.
                    override fun onFailure(call: Call<CheckMobileRes>, t: Throwable) {
                        Utility.toast(this@OTPVerifyNewUserActivity, t.message)
                    }
                })
    }

}
