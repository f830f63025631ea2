/*
 * Collects a phone number and country code, checks the number locally, then asks the server
 * whether it is already registered. The login button runs validation first; if it passes, a
 * request map is built from the fields and passed to checkMob, which sends it with an async
 * Retrofit call. The callback opens OTPVerifyActivity when the reply's type is "success" and
 * RegisterActivity otherwise, and finishes this screen in both cases. The skip button goes
 * straight to the dashboard.
 */
package com.selsavan.app.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
import com.tranxit.countrycode_picker.CountryCodePicker

import java.util.HashMap

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPhoneNewActivity : AppCompatActivity() {

    /**
     * Sent in the request with !!, so it must not be null when login is tapped.
     */
    var deviceToken: String? = ""
    /**
     * Created in onCreate, before any click can reach checkMob.
     */
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)
        loader = Loader(this@LoginPhoneNewActivity)
        val font_lato_regular = Typeface.createFromAsset(assets, "fonts/Lato-Regular.ttf")
        findViewById<TextView>(R.id.tv_invite).setTypeface(font_lato_regular)
        // A saved code of "te" shows nc_white and any other saved code shows the English splash
        // logo. With no saved language, the layout's own image stays.
        if (SharedHelper.getKey(this@LoginPhoneNewActivity, "language") != null) {
            var mLangCode = SharedHelper.getKey(this@LoginPhoneNewActivity, "language")
            if (mLangCode == "te") {
                findViewById<ImageView>(R.id.llogo).setImageResource(R.drawable.nc_white)
            } else {
                findViewById<ImageView>(R.id.llogo).setImageResource(R.drawable.app_logo_splash_en)
            }
        }
        // finish() removes this screen, so Back from the dashboard does not return here.
        findViewById<TextView>(R.id.tv_skip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginPhoneNewActivity, DashBoardActivity::class.java))
                finish()
            }
        })
        findViewById<TextView>(R.id.login_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The country code is sent as a decimal string; for example, a picker set to +91
                // gives "91". The mobile text is sent untrimmed.
                if (validation()) {
                    val data = HashMap<String, String>()
                    data.put("client_id", Utility.CLIENT_ID)
                    data.put("client_secret", Utility.CLIENT_SECRET)
                    data.put("mobile", findViewById<EditText>(R.id.mobile_edt).text.toString())
                    data.put("country_code", "" + findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeAsInt)
                    data.put("device_token", deviceToken!!)
                    data.put("device_type", "android")
                    // ANDROID_ID read from Settings.Secure identifies the device.
                    data.put("device_id", Settings.Secure.getString(contentResolver,
                            Settings.Secure.ANDROID_ID))
                    checkMob(data)
                }
            }
        })
    }

    /**
     * The loader is shown before the call and hidden in each handled branch. A non-successful
     * response with no error body reaches neither branch, so the loader stays visible.
     */
    private fun checkMob(mobile: HashMap<String, String>) {
        loader.load(true)
        val apiService = ApiClient.retrofit.create(ApiInterface::class.java)
        val call = apiService.checkMobileNumberExistance(mobile)
        call.enqueue(object : Callback<CheckMobileRes> {
            override fun onResponse(call: Call<CheckMobileRes>, response: Response<CheckMobileRes>) {
                // Error replies are split by status: 401 clears all stored preferences without a
                // toast, 422 shows the body's "error" field, and any other code shows its
                // "message" field.
                if (!response.isSuccessful && response.errorBody() != null) {
                    loader.load(false)
                    when {
                        response.code() == 401 -> {
                            SharedHelper.clearSharedPreferences(this@LoginPhoneNewActivity)
                        }
                        response.code() == 422 -> {

                            var jsonObject: JSONObject? = null

                            try {
                                // If the body text does not parse, the body object's toString is
                                // parsed instead. If that also fails, the first exception is
                                // printed and no toast appears.
                                jsonObject = JSONObject(response.errorBody()!!.string())
                            } catch (e: Exception) {
                                try {
                                    jsonObject = JSONObject(response.errorBody()!!.toString())
                                } catch (e1: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            if (jsonObject != null) Utility.toast(this@LoginPhoneNewActivity, jsonObject.optString("error"))
                        }
                        else -> {
                            try {
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                Utility.toast(this@LoginPhoneNewActivity, jsonObject.optString("message"))
                            } catch (e: java.lang.Exception) {
                                // A body that is not JSON shows the parse exception's message
                                // instead.
                                Utility.toast(this@LoginPhoneNewActivity, e.message)
                            }
                        }
                    }
                } else if (response.isSuccessful) {
                    loader.load(false)
                    // A successful reply is assumed to carry a body; a null one throws here.
                    val apiResponse = response.body()!!
                    // Both screens get the trimmed number and the country code as an Int extra.
                    // The keys differ: the OTP screen reads "mobile" and the register screen reads
                    // "phone".
                    if (apiResponse.type == "success") {
                        startActivity(
                                Intent(this@LoginPhoneNewActivity, OTPVerifyActivity::class.java).putExtra("mobile", "" + findViewById<EditText>(R.id.mobile_edt).text.toString().trim())
                                        .putExtra("login", true)
                                        .putExtra("country_code", findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeAsInt)
                                        .putExtra("from", "splash")
                        )
                        finish()
                    } else {
                        startActivity(
                                Intent(this@LoginPhoneNewActivity, RegisterActivity::class.java)
                                        .putExtra("phone", findViewById<EditText>(R.id.mobile_edt).text.toString().trim())
                                        .putExtra("country_code", findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeAsInt)
                        );
                        finish()
                    }

                }
            }

            // Called for network or conversion failures; the throwable's message is toasted.
            override fun onFailure(call: Call<CheckMobileRes>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@LoginPhoneNewActivity, t.message)
            }

        })
    }


    /**
     * An empty or whitespace-only field gives error_mobile. Otherwise the untrimmed text must be
     * exactly 10 characters, so nine digits or eleven digits give valid_mobile. Spaces count
     * toward the length, so " 123456789" passes.
     */
    private fun validation(): Boolean {
        if (findViewById<EditText>(R.id.mobile_edt).text.toString().trim().length == 0) {
            Utility.toast(this, getString(R.string.error_mobile))
            return false
        } else if (findViewById<EditText>(R.id.mobile_edt).text.toString().length < 10) {
            Utility.toast(this, getString(R.string.valid_mobile))
            return false
        } else if (findViewById<EditText>(R.id.mobile_edt).text.toString().length > 10) {
            Utility.toast(this, getString(R.string.valid_mobile))
            return false
        }
        return true
    }
}
