/*
 * A phone-number login screen with two paths: a mobile number sent to the server to request an
 * OTP, and a Facebook login that registers the user with profile data. The OTP path runs from the
 * login button through validation() and sendOTP() to OTPVerifyActivity. The Facebook path runs
 * from the LoginButton callback through getUserProfile() and register() to register(map), which
 * saves the access token and restarts at SplashActivity. deviceToken, gmail_dname and emailId are
 * filled by asynchronous callbacks and read later when a request map is built. Both network calls
 * show the shared Loader and hide it when a response or failure arrives.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.firebase.iid.FirebaseInstanceId
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.OtpSend
import com.selsavan.app.model.Token
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import com.tranxit.countrycode_picker.CountryCodePicker
import java.util.Arrays
import kotlinx.android.synthetic.main.activity_login_new.*
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPhoneActivity : AppCompatActivity() {

    private var btnLogin: TextView? = null
    private var btnLogout: Button? = null
    private val RC_SIGN_IN = 9001
    internal var loginButton: LoginButton? = null
    internal var callbackManager: CallbackManager? = null

    /**
     * Starts empty and is set when the Firebase instance-id listener fires; both request maps send
     * it as device_token.
     */
    var deviceToken: String? = ""
    /**
     * gmail_dname and emailId are set from the Graph profile response just before register() reads
     * them in the same callback.
     */
    var gmail_dname = ""
    var emailId = ""
    /**
     * Assigned near the end of onCreate; the click handlers that read it only run after onCreate
     * returns, so it is set by then.
     */
    lateinit var connectionHelper: ConnectionHelper
    lateinit var loader: Loader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)

        val font_path = "fonts/Lato-Regular.ttf"
        val tf = Typeface.createFromAsset(assets, font_path)
        tv_invite.setTypeface(tf)
        // Must run after setContentView because fblogin() looks up login_button in the inflated
        // layout.
        fblogin()
        // A saved language of "te" picks the nc_white logo and any other saved value picks the
        // English logo; with nothing saved, the layout's own image stays.
        if (SharedHelper.getKey(this@LoginPhoneActivity, "language") != null) {
            if (SharedHelper.getKey(this@LoginPhoneActivity, "language") == "te") {
                llogo.setImageResource(R.drawable.nc_white)
            } else {
                llogo.setImageResource(R.drawable.app_logo_splash_en)
            }
        }
        // Fetches the token asynchronously, so deviceToken stays "" until the listener fires; the
        // login click covers that case with a synchronous read.
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener(this) { instanceIdResult ->
                    deviceToken = instanceIdResult.token
                }
        tv_skip.setOnClickListener {

                // Opened with a "from" extra, skipping goes on to the dashboard; otherwise it just
                // closes and returns to the previous screen.
                if (intent.hasExtra("from")) {
                    val intent = Intent(this, DashBoardActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    finish()
                }
        }
        loader = Loader(this@LoginPhoneActivity)
        login_btn.setOnClickListener {
            if (validation()) {

                // A token equal to the "no device token" marker is kept as is; only an empty token
                // triggers a direct FirebaseInstanceId read, and a thrown exception leaves it
                // empty.
                if (deviceToken.equals("no device token")) {
                    deviceToken = "no device token"
                } else if (deviceToken.equals("")) {
                    try {
                        deviceToken = FirebaseInstanceId.getInstance().token!!
                    } catch (e: Exception) {
                    }
                }
                val mobile: HashMap<String, String> = HashMap()
                mobile["client_id"] = Utility.CLIENT_ID
                mobile["client_secret"] = Utility.CLIENT_SECRET
                mobile["mobile"] = mobile_edt.text.toString()
                // Sent as the numeric dialing code turned into a string, so a picker on code 91
                // gives "91".
                mobile["country_code"] = "" + ccp.selectedCountryCodeAsInt

                mobile["device_token"] = deviceToken!!
                mobile["device_type"] = "android"
                // ANDROID_ID identifies this device and app-signing key combination, and is sent
                // as device_id.
                mobile["device_id"] = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                val isConnectingToInternet = connectionHelper!!.isConnectingToInternet
                if (isConnectingToInternet) {
                    // Only reached when validation passed and the device reports a connection;
                    // otherwise the internet dialog is shown and nothing is sent.
                    sendOTP(mobile)
                } else if (!isConnectingToInternet) {
                    Utility.showInternetDialog(this@LoginPhoneActivity)
                }
            }
        }
        connectionHelper = ConnectionHelper(this)

        register_txt.setOnClickListener { startActivity(Intent(this@LoginPhoneActivity, SignUpPhoneActivity::class.java)); finish() }

        forgot_pwd_txt.setOnClickListener {
            startActivity(Intent(this@LoginPhoneActivity, ForgetPasswordActivity::class.java))
        }

    }

    private fun validation(): Boolean {
        // Blank input gives the error_mobile toast, and "98765" (5 characters) gives valid_mobile.
        // The length check uses the untrimmed text, so surrounding spaces count toward the 10.
        if (mobile_edt.text.toString().trim().length == 0) {
            Utility.toast(this@LoginPhoneActivity, getString(R.string.error_mobile))
        } else if (mobile_edt.text.toString().length < 10) {
            Utility.toast(this@LoginPhoneActivity, getString(R.string.valid_mobile))
        } else {
            return true
        }
        return false
    }

    /**
     * Posts the prepared map with Retrofit's enqueue, so the callbacks run later on the main
     * thread and the activity only moves on after a successful reply.
     */
    private fun sendOTP(mobile: HashMap<String, String>) {
        loader!!.load(true)
        val call = ApiClient.retrofit.create(ApiInterface::class.java).sendOtp(mobile)
        call.enqueue(object : Callback<OtpSend> {
            public override fun onResponse(call: Call<OtpSend>, response: Response<OtpSend>) {

                // Non-success replies with an error body are split by status code; each branch
                // hides the loader first.
                if (!response.isSuccessful && response.errorBody() != null) {
                    loader!!.load(false)
                    // A 401 clears every saved preference and leaves the user on this screen.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@LoginPhoneActivity)
                    } else if (response.code() == 422) {
                        // For 422 the error body is parsed as JSON and its "error" field is
                        // toasted; if neither parse attempt yields an object, no message appears.
                        var jsonObj: JSONObject? = null
                        try {
                            val res = response.errorBody()!!.string()
                            jsonObj = JSONObject(res)
                        } catch (e: Exception) {
                            try {
                                val res = response.errorBody()!!.toString()
                                jsonObj = JSONObject(res)
                            } catch (e1: Exception) {
                                e.printStackTrace()
                            }

                        }

                        if (jsonObj != null) Utility.toast(this@LoginPhoneActivity, jsonObj.optString("error"))
                    } else {
                        // Other error codes toast the body's "message" field, or the exception
                        // text when the body is not JSON.
                        val jsonObj: JSONObject?
                        try {
                            val res = response.errorBody()!!.string()
                            jsonObj = JSONObject(res)
                            Utility.toast(this@LoginPhoneActivity, jsonObj.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(this@LoginPhoneActivity,e.message )
                        }

                    }

                } else if (response.isSuccessful) {

                    // On success the number (trimmed), login=true and the country code go to
                    // OTPVerifyActivity, and "from"=splash is passed on when this screen got a
                    // "from" extra.
                    if (intent.hasExtra("from")) {
                        startActivity(Intent(this@LoginPhoneActivity, OTPVerifyActivity::class.java).putExtra("mobile", "" + mobile_edt.text.toString().trim()).putExtra("login", true).putExtra("country_code", ccp.selectedCountryCodeAsInt).putExtra("from", "splash"))
                        finish()
                    } else {
                        startActivity(Intent(this@LoginPhoneActivity, OTPVerifyActivity::class.java).putExtra("mobile", "" + mobile_edt.text.toString().trim()).putExtra("login", true).putExtra("country_code", ccp.selectedCountryCodeAsInt))
                        finish()
                    }

                }

            }

            // Network or conversion failures hide the loader and toast the throwable's message.
            public override fun onFailure(call: Call<OtpSend>, t: Throwable) {
                loader!!.load(false)

                Utility.toast(this@LoginPhoneActivity, t.message)
            }
        })
    }

    private fun updateUI(isLogin: Boolean) {
        if (isLogin) {
            register()
            btnLogin?.visibility = View.GONE
            btnLogout?.visibility = View.VISIBLE
        } else {
            btnLogin?.visibility = View.GONE
            btnLogout?.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook login results arrive here and must reach callbackManager, or the LoginButton
        // callback registered in fblogin() never fires.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Requests the email and public_profile read permissions and links the button to a new
     * CallbackManager that onActivityResult feeds.
     */
    private fun fblogin() {
        loginButton = this.findViewById(R.id.login_button)
        AccessToken.getCurrentAccessToken()
        loginButton!!.setReadPermissions(Arrays.asList("email", "public_profile"))

        callbackManager = CallbackManager.Factory.create()

        loginButton!!.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // A successful login starts the Graph profile fetch; cancel and error are ignored, so
            // the user simply stays on this screen.
            override fun onSuccess(loginResult: LoginResult) {
                getUserProfile(loginResult.accessToken)
                AccessToken.getCurrentAccessToken()
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
            }
        })
    }


    private fun g_register() {
        if (validation()) {
            try {
                if (deviceToken.equals("no device token")) {
                    deviceToken = "no device token"
                } else if (deviceToken.equals("")) {
                    deviceToken = FirebaseInstanceId.getInstance().token!!
                }
            } catch (e: Exception) {
            }
            val register = HashMap<String, String>()
            register["email"] = register_email_edt.text.toString().trim()
            register["name"] = name_edt.text.toString().trim()
            register["mobile"] = "000"
            register["login_by"] = "manual"
            register["device_id"] = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            register["device_token"] = "" + deviceToken
            register["device_type"] = "android"
            register["country_code"] = "00"

        }

    }
    /**
     * Builds a "me" request whose callback copies the name and email into fields and then calls
     * register(). A missing field makes getString throw JSONException, which is printed, and
     * register() is then skipped.
     */
    private fun getUserProfile(currentAccessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
                currentAccessToken) { `object`, response ->
            try {
                gmail_dname = `object`.getString("first_name")
                val last_name = `object`.getString("last_name")
                emailId = `object`.getString("email")
                val id = `object`.getString("id")
                register()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val parameters = Bundle()
        // These field names must match the keys read by getString in the callback above.
        parameters.putString("fields", "first_name,last_name,email,id")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Fills a registration map from the Facebook profile data and sends it only when a connection
     * is available.
     */
    private fun register() {

        try {
            if (deviceToken.equals("no device token")) {
                deviceToken = "no device token"
            } else if (deviceToken.equals("")) {
                deviceToken = FirebaseInstanceId.getInstance().token!!
            }
        } catch (e: Exception) {
        }
        val register: HashMap<String, String> = HashMap()
        register["email"] = emailId
        register["name"] = gmail_dname
        // Filled from the current clock in milliseconds, so each call sends a different number.
        register["mobile"] = "" + System.currentTimeMillis()
        register["login_by"] = "manual"
        register["device_id"] = "" + Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        register["device_token"] = "" + deviceToken
        register["device_type"] = "android"
        // Uses the picker's string code, while the OTP path uses the integer form; both give the
        // same digits.
        register["country_code"] =   ccp.selectedCountryCode


        val isConnectingToInternet = connectionHelper!!.isConnectingToInternet
        if (isConnectingToInternet) {
            register(register)
        } else if (!isConnectingToInternet) {
            Utility.showInternetDialog(this@LoginPhoneActivity)
        }

    }

    /**
     * Sends the registration map and, on success, stores the session before restarting the app
     * flow.
     */
    private fun register(register: HashMap<String, String>) {
        loader!!.load(true)
        val call = ApiClient.retrofit.create(ApiInterface::class.java).register(register)
        call.enqueue(object : Callback<Token> {
            public override fun onResponse(call: Call<Token>, response: Response<Token>) {

                loader!!.load(false)
                if (!response.isSuccessful && response.errorBody() != null) {
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@LoginPhoneActivity)
                    } else if (response.code() == 422) {
                        try {
                            val res = response.errorBody()!!.string()
                            val jsonObj = JSONObject(res)
                        } catch (e: Exception) {
                            try {
                                val res = response.errorBody()!!.toString()
                                val jsonObj = JSONObject(res)
                            } catch (e1: Exception) {
                                e.printStackTrace()
                            }
                        }
                        Utility.toast(this@LoginPhoneActivity, "Already user found")
                    } else {
                        val jsonObj: JSONObject?
                        try {
                            val res = response.errorBody()!!.string()
                            jsonObj = JSONObject(res)
                            Utility.toast(this@LoginPhoneActivity, jsonObj.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(this@LoginPhoneActivity,e.message )
                        }

                    }

                } else if (response.isSuccessful) {
                    // Saves the login flag, the returned access token (also handed to
                    // Utility.setToken) and the Facebook first name as dis_name.
                    SharedHelper.putKey(this@LoginPhoneActivity, "login", true)
                    SharedHelper.putKey(this@LoginPhoneActivity, "access_token", response.body()!!.access_token)
                    Utility.setToken(response.body()!!.access_token)
                    SharedHelper.putKey(this@LoginPhoneActivity, "dis_name", gmail_dname)
                    // Clears the Facebook session now that the server token holds the login.
                    AccessToken.setCurrentAccessToken(null)
                    val intent = Intent(this@LoginPhoneActivity, SplashActivity::class.java)
                    // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot
                    // return to the login screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                }

            }

            public override fun onFailure(call: Call<Token>, t: Throwable) {
                loader!!.load(false)

                Utility.toast(this@LoginPhoneActivity, t.message)

            }
        })
    }


}
