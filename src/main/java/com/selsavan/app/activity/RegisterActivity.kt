/*
 * Collects name, email and mobile number, registers a new account through the API, then fetches
 * the user profile and opens the OTP screen for the new user. The Firebase instance-id token is
 * requested in onCreate and arrives asynchronously into deviceToken, which register() reads when
 * building the request. After validation, the request map goes to register(hashMap); on success
 * the access token is stored and getUserDetails() is chained. The loader is shown before the first
 * call and hidden by getUserDetails() or by any error path, so the two calls share one spinner.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.Token
import com.selsavan.app.model.User
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.activity_register.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class RegisterActivity : AppCompatActivity() {

    lateinit var connectionHelper: ConnectionHelper
    lateinit var loader: Loader
    var phone: String? = null
    /**
     * Starts empty and stays empty until the instance-id listener fires, so the register path
     * checks for the empty string before sending.
     */
    var deviceToken: String? = ""
    val sharedPrefFile = "newscards"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // The logo switches only when a language is saved: "te" gets one drawable and any other
        // value the English one. With no saved language the layout's default image stays.
        if (SharedHelper.getKey(this, "language") != null) {
            val language = SharedHelper.getKey(this, "language")!!
            if (language == "te") {
                logo.setImageResource(R.drawable.nc_white)
            } else {
                logo.setImageResource(R.drawable.app_logo_splash_en)
            }
        }
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        // Passing the activity scopes the listener to its lifecycle, so a token arriving after the
        // activity stops is not delivered here.
        firebaseInstanceId.instanceId.addOnSuccessListener(this, OnSuccessListener<InstanceIdResult> { instanceIdResult ->
            deviceToken = instanceIdResult.token
        })

        register_btn.setOnClickListener {
            register()
        }
        // CLEAR_TOP reuses an existing login screen in the back stack, and finish() removes this
        // screen.
        login_txt.setOnClickListener { startActivity(Intent(this, LoginPhoneActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); finish() }

        if (intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone")
            mobile_edt.setText(phone)
            // If the caller omits "country_code", 0 is passed to the picker.
            ccp.setCountryForPhoneCode(intent.getIntExtra("country_code", 0))
        }

        // These are set after the click listeners are wired, but the listeners only use them on a
        // user click, which comes after onCreate returns.
        connectionHelper = ConnectionHelper(this)
        loader = Loader(this)
    }

    private fun register() {
        if (validation()) {
            try {
                // When the async token has not arrived (still ""), the synchronous getter is
                // tried. Any exception, including the !! on a null token, is swallowed and the
                // empty value is kept.
                if ("no device token" == deviceToken) {
                    deviceToken = "no device token"

                } else if (deviceToken == "") {
                    deviceToken = FirebaseInstanceId.getInstance().token!!
                }
            } catch (e: Exception) {
            }
            val hashMap = HashMap<String, String>()
            hashMap["email"] = register_email_edt.text.toString().trim()
            hashMap["name"] = name_edt.text.toString().trim()
            // The mobile number sent is the validated text of mobile_edt, which the "phone" extra
            // only fills in.
            hashMap["mobile"] = mobile_edt.text.toString().trim()
            hashMap["login_by"] = "manual"
            hashMap["device_id"] = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // Concatenation turns a null token into the text "null" rather than failing.
            hashMap["device_token"] = "" + deviceToken
            hashMap["device_type"] = "android"

            val countryCode = ccp.getSelectedCountryCode()
            hashMap["country_code"] = countryCode

            // With no connection, no request is made and only the dialog is shown.
            val isInternetAvailable = connectionHelper.isConnectingToInternet
            if (isInternetAvailable) {
                register(hashMap)
            } else if (!isInternetAvailable) {
                Utility.showInternetDialog(this)
            }
        }
    }

    private fun register(hashMap: HashMap<String, String>) {
        // The loader stays visible across both calls on success; it is hidden by getUserDetails()
        // or by the error branches below.
        loader.load(true)
        ApiClient.getRetrofit().create(ApiInterface::class.java).register(hashMap).enqueue(object : Callback<Token> {
            override fun onResponse(call: Call<Token>, response: Response<Token>) {
                // An unsuccessful response with no error body passes this test but fails the inner
                // check, so neither branch acts on it.
                if (response.isSuccessful || response.errorBody() == null) {

                    if (response.isSuccessful) {
                        var data: Token = response.body()!!
                        // The token must be stored before getUserDetails(), since that call takes
                        // no credentials of its own.
                        Utility.setToken(data.access_token)
                        getUserDetails()
                    }
                } else {
                    loader.load(false)
                    // A 401 wipes all saved preferences and shows no message.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@RegisterActivity)
                    } else if (response.code() == 422) {
                        // The parsed body is never used; the toast below is the same for every 422
                        // response.
                        var resobj: JSONObject? = null
                        try {
                            resobj = JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            try {
                                resobj = JSONObject(response.errorBody()!!.toString())

                            } catch (e1: Exception) {
                                e.printStackTrace()
                            }
                        }
                        Utility.toast(this@RegisterActivity, "Already user found")
                    } else {

                        try {
                            // Other error codes show the server's "message" field, or the
                            // exception text if the body is not JSON.
                            val jsonObject = JSONObject(response!!.errorBody()!!.string())
                            Utility.toast(this@RegisterActivity, jsonObject.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(this@RegisterActivity, e.message)
                        }

                    }
                }
            }

            override fun onFailure(call: Call<Token>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@RegisterActivity, t.message)
            }
        })
    }

    private fun getUserDetails() {
        ApiClient.getRetrofit().create(ApiInterface::class.java).getUserDetails().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // Hidden first, so every response clears the spinner started in register().
                loader.load(false)
                if (response.isSuccessful || response.errorBody() == null) {

                    if (response.isSuccessful) {
                        Utility.setUser(response.body()!!)
                        // The "" prefix stores a null referral as the text "null".
                        SharedHelper.putKey(this@RegisterActivity, "referral", "" + Utility.getUser()!!.referral)

                        // The OTP screen gets the field text and the selected country code, as sent
                        // at registration.
                        startActivity(Intent(this@RegisterActivity, OTPVerifyNewUserActivity::class.java).putExtra("mobile", mobile_edt.text.toString().trim()).putExtra("country_code", ccp.getSelectedCountryCodeAsInt()))
                        finish()
                    }
                } else {

                    try {
                        val jsonObject = JSONObject(response!!.errorBody()!!.string())
                        // An empty "message" falls back to "error"; if both are missing the toast
                        // is empty.
                        if (jsonObject.optString("message") != "") {
                            Utility.toast(this@RegisterActivity, jsonObject.optString("message"))
                        } else {
                            Utility.toast(this@RegisterActivity, jsonObject.optString("error"))
                        }

                    } catch (e: Exception) {
                        Utility.toast(this@RegisterActivity, e.message)
                    }
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@RegisterActivity, t.message)
            }
        })
    }

    private fun validation(): Boolean {
        // Checks run in order and only the first failure is shown. For example, an entered mobile
        // "987654321" has length 9 < 10, so the valid_mobile toast appears and false is returned.
        // The length check uses the untrimmed text, so spaces count toward the 10. Email emptiness
        // is checked before the mobile, but its format only after it.
        return if (name_edt.text.toString().trim().length == 0) {
            Utility.toast(this, getString(R.string.enter_username))
            false
        } else if (register_email_edt.text.toString().trim().length == 0) {
            Utility.toast(this, getString(R.string.enter_email))
            false
        } else if (mobile_edt.text.toString().trim().length == 0) {
            Utility.toast(this, getString(R.string.error_mobile))
            false
        } else if (mobile_edt.text.toString().length < 10) {
            Utility.toast(this, getString(R.string.valid_mobile))
            false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(register_email_edt.text.toString()).matches()) {
            Utility.toast(this, getString(R.string.enter_valid_email))
            false
        } else {
            true
        }
    }
}
