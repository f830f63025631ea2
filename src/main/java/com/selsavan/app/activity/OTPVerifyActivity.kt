/*
 * Verifies a one-time code for the mobile number and country code passed in the intent, then sends
 * the user either to registration or through login. The verify button runs validation, a
 * connectivity check and verifyOTP. When the server accepts the code and the "login" extra was
 * true, login() builds credentials, login(hashMap) stores the access token, and getUserDetails
 * stores the user and a logged-in flag before closing the screen. The resend link posts the number
 * to the check-mobile endpoint through checkMob, and skip jumps straight to the dashboard.
 * onCreate fills mobileNumber, countryCode and login, which the later network steps read;
 * verifyOTP and login(hashMap) show the loader and hide it on their failure paths, and
 * getUserDetails hides it when it answers.
 */
package com.selsavan.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.CheckMobileRes
import com.selsavan.app.model.Token
import com.selsavan.app.model.verifyOtp
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import me.philio.pinentry.PinEntryView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap

class OTPVerifyActivity : AppCompatActivity() {

    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper
    /**
     * Name of a preferences file that getUserDetails writes to directly, apart from the
     * SharedHelper calls, to record the logged-in flag.
     */
    val sharedPrefFile = "newscards"

    /**
     * Starts as an empty string and is replaced only by the result of toString() in onCreate, so
     * it is never null when the verify click reads it with !!.
     */
    var mobileNumber: String? = ""
    var accessToken: String? = null
    /**
     * Defaults to 0 when the extra is absent, so the description would then read "+0" followed by
     * the number.
     */
    var countryCode: Int? = 0
    /**
     * Chooses the path after a successful verification: true leads to login(), while false leads
     * to RegisterActivity.
     */
    var login: Boolean? = false
    /**
     * Read and then decremented once per tick by otpcountdown, so the resend label shows 60 first
     * and then counts down by one each second.
     */
    var counter = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otpverify)

        // Leaves without verifying; finish() removes this screen, so Back from the dashboard does
        // not return to it.
        findViewById<TextView>(R.id.tv_skip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@OTPVerifyActivity, DashBoardActivity::class.java))
                finish()

            }
        })

        // Builds its request from the intent extras rather than from the fields set later in
        // onCreate, and sends an empty device token.
        findViewById<TextView>(R.id.tv_resend).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val hashMap = HashMap<String, String>()

                hashMap["client_id"] = Utility.CLIENT_ID
                hashMap["client_secret"] = Utility.CLIENT_SECRET
                // If the extra is absent, toString() on the null gives the text "null", and that
                // text is sent as the mobile value.
                hashMap["mobile"] = intent.getStringExtra("mobile").toString()
                // Falls back to 91 when the extra is missing, sent as the decimal text "91".
                hashMap["country_code"] = intent.getIntExtra("country_code", 91).toString()
                hashMap["device_token"] = ""
                hashMap["device_type"] = "android"
                hashMap["device_id"] =
                    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

                // The toast appears before the request is made, so it shows even when checkMob
                // later reports an error.
                Utility.toast1(this@OTPVerifyActivity, getString(R.string.resent_otp))

                checkMob(hashMap)

            }

        })


        // Both helpers are assigned here, after the click listeners are set; this works because
        // listeners only run after onCreate returns.
        connectionHelper = ConnectionHelper(this)
        loader = Loader(this)

        // A stored value of "te" picks one logo and any other stored value picks the other; with
        // no stored value the layout's own image stays.
        if (SharedHelper.getKey(this, "language") != null) {
            val s = SharedHelper.getKey(this, "language")!!
            if (s == "te") {
                findViewById<ImageView>(R.id.ologo).setImageResource(R.drawable.nc_white)
            } else {
                findViewById<ImageView>(R.id.ologo).setImageResource(R.drawable.app_logo_splash_en)
            }
        }


        if (intent.hasExtra("mobile")) {
            mobileNumber = intent.getStringExtra("mobile").toString()
            countryCode = intent.getIntExtra("country_code", 0)
        }

        Log.d("beforrr", login.toString() + "")
        // Reads the same number and code as the block above, and also sets the login flag; without
        // this extra the flag stays false.
        if (intent.hasExtra("login")) {
            login = intent.getBooleanExtra("login", false)
            mobileNumber = intent.getStringExtra("mobile").toString()
            countryCode = intent.getIntExtra("country_code", 0)
        }

        var tv_otp_description = findViewById<TextView>(R.id.otp_description)

        // For country code 91 and number 9876543210, the text ends with " +91 9876543210".
        tv_otp_description.setText(
            resources.getString(R.string.otp_description) + " " + "+" + countryCode + " " + mobileNumber
        )


        val verify_btn = findViewById<Button>(R.id.verify_btn)
        verify_btn.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // validation() shows its own toast when the field is empty, so no request is sent
                // then.
                if (validation()) {
                    val hashMap = HashMap<String, String>()
                    hashMap["client_id"] = Utility.CLIENT_ID
                    hashMap["client_secret"] = Utility.CLIENT_SECRET
                    hashMap["mobile"] = mobileNumber!!
                    hashMap["otp"] = findViewById<PinEntryView>(R.id.otp_text).text.toString()
                    hashMap["country_code"] = "" + countryCode
                    // Connectivity is checked on each click, not once for the screen.
                    val isInternet: Boolean = connectionHelper.isConnectingToInternet
                    if (isInternet) {
                        verifyOTP(hashMap)
                    } else if (!isInternet) {
                        Utility.showInternetDialog(this@OTPVerifyActivity)
                    }
                }
            }
        })
    }

    /**
     * Posts the resend request asynchronously; 401 clears stored preferences, 422 shows the body's
     * "error" field, and other error codes show its "message" field.
     */
    private fun checkMob(hashMap: java.util.HashMap<String, String>) {

        ApiClient.getRetrofit().create(ApiInterface::class.java).checkMobileNumberExistance(hashMap)
            .enqueue(object : retrofit2.Callback<CheckMobileRes> {

                override fun onResponse(
                    call: Call<CheckMobileRes>,
                    response: Response<CheckMobileRes>
                ) {
                    if (!response.isSuccessful && response.errorBody() != null) {
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@OTPVerifyActivity)
                        } else if (response.code() == 422) {

                            var jsonObj: JSONObject? = null
                            try {
                                // The error body can be read only once; if parsing its text fails,
                                // the fallback parses the body object's toString() instead, and if
                                // that fails too no toast is shown.
                                jsonObj = JSONObject(response.errorBody()!!.string())
                            } catch (e: Exception) {
                                try {
                                    jsonObj = JSONObject(response.errorBody()!!.toString())
                                } catch (e1: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            if (jsonObj != null) Utility.toast(this@OTPVerifyActivity, jsonObj.optString("error"))
                        } else {
                            var jsonObj: JSONObject?
                            try {
                                jsonObj = JSONObject(response.errorBody()!!.string())
                                Utility.toast(
                                    this@OTPVerifyActivity,
                                    jsonObj.optString("message")
                                )
                            } catch (e: java.lang.Exception) {

                                Utility.toast(this@OTPVerifyActivity, e.message)
                            }

                        }
                    } else if (response.isSuccessful) {
                        loader.load(false)
                        // Any other type means no OTP was sent, so its message is shown.
                        if (!response.body()!!.type.equals("success")) Utility.toast(this@OTPVerifyActivity, response.body()!!.message)
                    }

                }

                override fun onFailure(call: Call<CheckMobileRes>, t: Throwable) {
                    Utility.toast(this@OTPVerifyActivity, t.message)
                }

            })

    }


    /**
     * The loader is shown before the request and hidden on every path that does not start another
     * screen or login().
     */
    private fun verifyOTP(hashMap: HashMap<String, String>) {
        loader.load(true)

        ApiClient.getRetrofit().create(ApiInterface::class.java).verifyOtp(hashMap)
            .enqueue(object : retrofit2.Callback<verifyOtp> {
                override fun onResponse(call: Call<verifyOtp>, response: Response<verifyOtp>) {
                    if (!response.isSuccessful && response.errorBody() != null) {
                        loader.load(false)
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@OTPVerifyActivity)
                        } else if (response.code() == 422) {

                            var jsonObj: JSONObject? = null
                            try {
                                jsonObj = JSONObject(response.errorBody()!!.string())
                            } catch (e: java.lang.Exception) {
                                try {
                                    jsonObj = JSONObject(response.errorBody()!!.toString())
                                } catch (e1: java.lang.Exception) {
                                    e.printStackTrace()
                                }

                            }
                            if (jsonObj != null) Utility.toast(this@OTPVerifyActivity, jsonObj.optString("error"))
                        } else {
                            var jsonObj: JSONObject?
                            try {
                                jsonObj = JSONObject(response.errorBody()!!.string())
                                Utility.toast(
                                    this@OTPVerifyActivity,
                                    jsonObj.optString("message")
                                )
                            } catch (e: java.lang.Exception) {

                                Utility.toast(this@OTPVerifyActivity, e.message)
                            }

                        }
                    } else if (response.isSuccessful) {
                        // Verification type "success" with login true takes this branch. So does a
                        // null verification, since null is not equal to "error", and the loader
                        // stays up while login() runs.
                        if (response.body()!!.verification?.type != "error" && login == true) {

                            login()

                        } else if (response.body()!!.verification?.type == "error") {
                            // A number that is already verified is still sent on to registration
                            // with its phone and country code.
                            if (response.body()!!.verification?.message == "already_verified") {


                                startActivity(
                                    Intent(this@OTPVerifyActivity, RegisterActivity::class.java)
                                        .putExtra("phone", mobileNumber)
                                        .putExtra("country_code", countryCode)
                                )
                                // finish() keeps Back from returning to the code entry screen.
                                finish()


                            } else {
                                Utility.toast(
                                    this@OTPVerifyActivity,
                                    response.body()!!.verification?.message
                                )

                            }
                            // Runs after either error branch, including after the activity has
                            // been asked to finish.
                            loader.load(false)


                        } else if (response.body()!!.verification?.type == "success") {

                            // Reached only when type is "success" and login is false, because the
                            // first branch takes the login case.
                            startActivity(
                                Intent(this@OTPVerifyActivity, RegisterActivity::class.java)
                                    .putExtra("phone", mobileNumber)
                                    .putExtra("country_code", countryCode)
                            )
                            finish()

                        } else {
                            // Covers a null verification with login false and any type other than
                            // "success" or "error"; the message shown may then be null.
                            loader.load(false)
                            Utility.toast(
                                this@OTPVerifyActivity,
                                response.body()!!.verification?.message
                            )

                        }

                    }
                }

                override fun onFailure(call: Call<verifyOtp>, t: Throwable) {
                    loader.load(false)
                    Utility.toast(this@OTPVerifyActivity, t.message)
                }

            })
    }

    /*Validation for form*/
    private fun validation(): Boolean {
        var isvalid: Boolean = true

        // Trimming means a field of only spaces counts as empty.
        if (findViewById<PinEntryView>(R.id.otp_text).text.toString().trim().length == 0) {
            isvalid = false
            Utility.toast(this, getString(R.string.error_otp))
        }

        return isvalid
    }


    /**
     * Called only after login(hashMap) succeeds and has stored the access token; it hides the
     * loader on any response, including a failure.
     */
    private fun getUserDetails() {

        ApiClient.getRetrofit().create(ApiInterface::class.java).getUserDetails()
            .enqueue(object : retrofit2.Callback<com.selsavan.app.model.User> {

                override fun onResponse(
                    call: Call<com.selsavan.app.model.User>,
                    response: Response<com.selsavan.app.model.User>
                ) {
                    loader.load(false)

                    if (!response.isSuccessful && response.errorBody() != null) {

                        try {
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Utility.toast(
                                this@OTPVerifyActivity,
                                jsonObject.optString("message")
                            )

                        } catch (e: Exception) {
                            Utility.toast(this@OTPVerifyActivity, e.message)


                        }

                    } else if (response.isSuccessful) {
                        // The body is taken with !!, so a successful response with an empty body
                        // throws here.
                        Utility.user = response.body()!!

                        SharedHelper.putKey(
                            this@OTPVerifyActivity,
                            "referral",
                            Utility.user!!.referral.toString() + ""
                        )
                        Utility.toast(
                            this@OTPVerifyActivity,
                            getString(R.string.logged_in_successfully)
                        )
                        var sharedPreferences =
                            getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        editor.putString(Utility.MY_LOGGEDIN, "yes")
                        // commit() writes synchronously, so the flag is already saved when the
                        // next screen starts.
                        editor.commit()

                        // With a "from" extra the dashboard is opened; otherwise the screen just
                        // closes and returns to whatever is beneath it in the back stack.
                        if (intent.hasExtra("from")) {
                            startActivity(Intent(this@OTPVerifyActivity, DashBoardActivity::class.java))
                            finish()
                        }
                        else {
                            finish()
                        }

                    }
                }

                override fun onFailure(call: Call<com.selsavan.app.model.User>, t: Throwable) {
                    loader.load(false)

                    Utility.toast(this@OTPVerifyActivity, t.message)

                }

            })

    }


    /**
     * Runs after the server accepted the code; it checks the code field again and then sends a
     * login with the mobile number as username and no password.
     */
    private fun login() {

        if (validation()) {
            var device_token = Utility.device_token
            // The value "no device token" is turned into an empty string.
            if (device_token == "no device token") {
                device_token = ""
            }
            val hashMap = HashMap<String, String>()
            hashMap.put("username", mobileNumber.toString())
            hashMap.put("client_id", Utility.CLIENT_ID)
            hashMap.put("client_secret", Utility.CLIENT_SECRET)
            hashMap.put(
                "device_id",
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )
            // A missing stored token becomes the text "null" through the string concatenation.
            hashMap.put("device_token", SharedHelper.getKey(applicationContext, "device_token") + "")
            hashMap.put("device_type", "android")
            val isInternet: Boolean = connectionHelper.isConnectingToInternet
            if (isInternet) {
                login(hashMap)
            } else if (!isInternet) {
                Utility.showInternetDialog(this)
            }
        }
    }


    private fun otpcountdown() {

        val lebel = findViewById<TextView>(R.id.tv_resend)
        // Runs for 60,000 ms with one tick every 1,000 ms, then puts the resend text back.
        object : CountDownTimer(1 * 60_000.toLong(), 1000.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                lebel.setText(counter.toString())
                counter--
            }

            override fun onFinish() {
                lebel.setText("Resend OTP")
            }
        }.start()

    }


    /**
     * Shows the loader and keeps it visible after success, because getUserDetails hides it when
     * that follow-up request answers.
     */
    private fun login(hashMap: HashMap<String, String>) {
        loader.load(true)

        ApiClient.getRetrofit().create(ApiInterface::class.java).login(hashMap)
            .enqueue(object : retrofit2.Callback<Token> {
                override fun onResponse(call: Call<Token>, response: Response<Token>) {
                    if (!response.isSuccessful && response.errorBody() != null) {
                        loader.load(false)
                        // After clearing preferences on 401, the code still parses the body and
                        // shows its "error" field, since there is no else here.
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@OTPVerifyActivity)
                        }
                        try {
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Utility.toast(
                                this@OTPVerifyActivity,
                                jsonObject.optString("error")
                            )

                        } catch (e: Exception) {
                            Utility.toast(this@OTPVerifyActivity, e.message)


                        }

                    } else if (response.isSuccessful) {
                        Log.d("response", response.toString() + "")

                        // The login flag and token go into SharedHelper and the token into
                        // Utility.token before the user details are requested.
                        SharedHelper.putKey(this@OTPVerifyActivity, "login", true)
                        SharedHelper.putKey(this@OTPVerifyActivity, "access_token", response.body()!!.access_token)
                        Utility.token = response.body()!!.access_token
                        getUserDetails()
                    }
                }

                // Covers network errors and responses that cannot be converted; the loader is
                // hidden and the throwable's message, which may be null, is shown.
                override fun onFailure(call: Call<Token>, t: Throwable) {
                    loader.load(false)

                    Utility.toast(this@OTPVerifyActivity, t.message)

                }

            })

    }
}
