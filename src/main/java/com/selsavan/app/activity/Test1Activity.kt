/*
 * Takes a mobile number, checks it with the server and then opens the OTP screen or the
 * registration screen based on the reply. `onCreate` sets the font and a logo chosen by the saved
 * language. It also wires the login button, which runs `validation` and, only if that passes,
 * builds a form of client credentials, phone and device fields for `checkMob`. `checkMob` shows
 * the shared `loader` before the asynchronous request, and the response and failure callbacks hide
 * it again. An answer of type "success" leads to OTP verification, and any other successful answer
 * leads to registration. HTTP errors are split by status code: 401, 422 and everything else.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.CheckMobileRes
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.activity_login_new.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Test1Activity : AppCompatActivity() {

    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper
    var deviceToken: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)
        loader = Loader(this)

        val face = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf")
        val tv_invite: TextView = findViewById(R.id.tv_invite)
        tv_invite.typeface = face
        // If no language has been saved, the logo from the layout is left as it is. "te" selects
        // `nc_white`, and any other saved value selects the English logo.
        if (SharedHelper.getKey(this, "language") != null) {
            var lan = SharedHelper.getKey(this, "language");
            if (lan.equals("te")) {
                llogo.setImageResource(R.drawable.nc_white)
            } else {
                llogo.setImageResource(R.drawable.app_logo_splash_en)
            }
        }
        login_btn.setOnClickListener {
            if (validation()) {
                val mobile = HashMap<String, String>()
                mobile["client_id"] = Utility.CLIENT_ID
                mobile["client_secret"] = Utility.CLIENT_SECRET
                mobile["mobile"] = mobile_edt.text.toString()
                // The picker's numeric country code is turned into text, so 91 is sent as "91".
                mobile["country_code"] = "" + ccp.getSelectedCountryCodeAsInt()
                mobile["device_token"] = deviceToken
                mobile["device_type"] = "android"
                // `ANDROID_ID` is the per-device identifier that `Settings.Secure` gives for this
                // app and user.
                mobile["device_id"] = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                checkMob(mobile)
            }
        }
    }


    private fun checkMob(mobile: HashMap<String, String>) {
        // The loader is shown before the request is queued. The callbacks below hide it when a
        // result or failure comes back.
        loader.load(true)
        // A new service proxy is built from the retrofit instance that `ApiClient` returns, on
        // each call.
        val service: ApiInterface = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val loginCall: Call<CheckMobileRes> = service.checkMobileNumberExistance(mobile)
        loginCall.enqueue(object : Callback<CheckMobileRes> {
            override fun onResponse(
                call: Call<CheckMobileRes>,
                response: Response<CheckMobileRes>
            ) {
                if (response.isSuccessful() || response.errorBody() == null) {
                    if (response.isSuccessful) {
                        loader.load(false)
                        val body: CheckMobileRes = response.body()!!
                        // A `type` of "success" is treated as a known number, so the user goes to
                        // OTP login. Any other `type` sends the number to registration under the
                        // key "phone".
                        if (body.type == "success") {
                            // The OTP screen gets the trimmed number, `login` = true, the country
                            // code as an Int and `from` = "splash". Calling `finish` afterwards
                            // takes this screen off the back stack.
                            val intent: Intent = Intent(this@Test1Activity, OTPVerifyActivity::class.java)
                                .putExtra("mobile", "" + mobile_edt.text.toString().trim())
                                .putExtra("login", true)
                                .putExtra("country_code", ccp.getSelectedCountryCodeAsInt())
                                .putExtra("from", "splash")
                            this@Test1Activity.startActivity(intent)
                            this@Test1Activity.finish()
                        } else {
                            startActivity(
                                Intent(this@Test1Activity, RegisterActivity::class.java)
                                    .putExtra("phone", mobile_edt.text.toString().trim())
                                    .putExtra("country_code", ccp.getSelectedCountryCodeAsInt())
                            )
                            this@Test1Activity.finish()
                        }
                    }
                } else if (!response.isSuccessful() && !(response.errorBody() == null)) {
                    loader.load(false)
                    when {
                        response.code() == 401 -> {
                            // A 401 only clears all saved preferences. No message is shown, and
                            // the loader was already hidden above.
                            SharedHelper.clearSharedPreferences(this@Test1Activity)
                        }
                        response.code() == 422 -> {
                            var jsonObject: JSONObject? = null
                            try {
                                // First it parses the error body's text. If that throws, it tries
                                // the `ResponseBody`'s `toString()`. If that also fails,
                                // `jsonObject` stays null.
                                jsonObject = JSONObject(response.errorBody()!!.string())
                            } catch (e: Exception) {
                                try {
                                    jsonObject = JSONObject(response.errorBody().toString())
                                } catch (e1: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // the error body may not be JSON at all
                            if (jsonObject != null) {
                                // `optString` returns an empty string when "error" is missing, so
                                // the toast may be blank.
                                Utility.toast(this@Test1Activity, jsonObject.optString("error"))
                            }
                        }
                        else -> {
                            try {
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                // For any status other than 401 and 422, the server's "message"
                                // field is shown. If the body cannot be parsed, the exception
                                // message is shown instead.
                                Utility.toast(this@Test1Activity, jsonObject.optString("message"))
                            } catch (e: java.lang.Exception) {
                                Utility.toast(this@Test1Activity, e.message)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CheckMobileRes>, t: Throwable) {
                // A network or conversion failure hides the loader and shows the throwable's
                // message.
                loader.load(false)
                Utility.toast(this@Test1Activity, t.message)
            }
        })
    }


    /**
     * The number must be exactly 10 characters. The blank check uses trimmed text, but the length
     * checks count the raw text. So "   " gives `error_mobile`, "98765" gives `valid_mobile`
     * followed by "<10", and an 11-character entry gives ">10".
     */
    private fun validation(): Boolean {
        if (mobile_edt.text.toString().trim().length == 0) {
            Utility.toast(this@Test1Activity, getString(R.string.error_mobile))
            return false
        }
        if (mobile_edt.text.toString().length < 10) {
            Utility.toast(
                this@Test1Activity,
                getString(R.string.valid_mobile) + "<" + "" + 10
            )
            return false
        }
        if (mobile_edt.text.toString().length > 10) {
            Utility.toast(
                this@Test1Activity,
                getString(R.string.valid_mobile) + ">" + "" + 10
            )
            return false
        }
        return true
    }


}
