/*
 * Starts sign-up by phone number, in two requests run in sequence. The button checks for a
 * ten-character number, then verfyPhoneNumber posts it. Only on success does sendOTP request a
 * code, sending the client credentials, the number and the country code chosen in ccp. A
 * successful OTP request opens OTPVerifyActivity with the number and country code, then closes
 * this screen. Both callbacks handle errors the same way: hide the Loader, clear shared
 * preferences on a 401, and otherwise toast a field parsed from the JSON error body.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.OtpSend
import com.selsavan.app.model.VerifyPhoneResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_mobile_number.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpPhoneActivity : AppCompatActivity() {


    var blueStyle: Int? = null
    var whiteStyle: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_number)

      // The logo follows the stored "language" key: "te" gets one drawable and any other stored
      // value gets the other. When no key is stored, the image from the layout stays.
      if (SharedHelper.getKey(this, "language") != null) {
        if (SharedHelper.getKey(this, "language")!!.equals("te")) {
          logo.setImageResource(R.drawable.nc_white)
        } else {
          logo.setImageResource(R.drawable.app_logo_splash_en)
        }
      }

        // Both helpers must be set before the click listener can run, since it and both request
        // methods use them.
        connectionHelper = ConnectionHelper(this)
        loader = Loader(this)

        sendotp_btn.setOnClickListener {
            if (validation()) {
                val data = HashMap<String, String>()
                // The number is sent as typed, without trimming.
                data["mobile"] = mobile_edt.text.toString()
                Log.d("dataaa", "" + data.toString())
                val connectingToInternet = connectionHelper.isConnectingToInternet
                if (connectingToInternet) {
                    verfyPhoneNumber(data)
                } else if (!connectingToInternet) {
                    Utility.showInternetDialog(this@SignUpPhoneActivity)
                }
            }
        }

    }

    /**
     * The empty check uses trimmed text, but both length checks use the raw text, so exactly ten
     * characters are needed. For example, " 123456789" (a leading space plus nine digits) passes,
     * while "123456789" fails with valid_mobile.
     */
    private fun validation(): Boolean {
        if (mobile_edt.text.toString().trim().isEmpty()) {
            Utility.toast(this, getString(R.string.error_mobile))
        } else if (mobile_edt.text.toString().length < 10) {
            Utility.toast(this, getString(R.string.valid_mobile))
        } else if (mobile_edt.text.toString().length > 10) {
            Utility.toast(this, getString(R.string.valid_mobile))
        } else {
            return true
        }
        return false
    }

    /**
     * Reached only from verfyPhoneNumber's success path, with the loader still showing from that
     * request.
     */
    private fun sendOTP(data: HashMap<String, String>) {
        loader.load(true)
        ApiClient.getRetrofit().create(ApiInterface::class.java)
            .sendOtp(data).enqueue(object : Callback<OtpSend?> {
                override fun onResponse(
                    call: Call<OtpSend?>,
                    response: Response<OtpSend?>
                ) {
                    Log.d("response222", "" + response.body())
                    // On success the loader is not hidden here, because the screen finishes right
                    // after starting OTPVerifyActivity. "mobile" is passed as the trimmed string
                    // and "country_code" as an Int.
                    if (response.isSuccessful) {
                        startActivity(
                            Intent(this@SignUpPhoneActivity, OTPVerifyActivity::class.java).putExtra(
                                "mobile",
                                "" + mobile_edt.text.toString().trim())
                                .putExtra("country_code",ccp.selectedCountryCodeAsInt)
                        )
                        finish()
                    } else if (response.errorBody() != null) {
                        loader.load(false)
                        // A 401 clears shared preferences and shows no message.
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@SignUpPhoneActivity)
                        } else if (response.code() == 422) {
                            var jObjError: JSONObject? = null
                            try {
                                jObjError = JSONObject(response.errorBody()!!.string())
                            } catch (e: Exception) {
                                try {
                                    jObjError = JSONObject(response.errorBody()!!.toString())
                                } catch (exception: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            if (jObjError != null) {
                                // optString returns "" for a missing key, so an absent or empty
                                // "error" falls through to the "message" field.
                                if (jObjError.optString("error") != "") {
                                    Utility.toast(
                                        this@SignUpPhoneActivity,
                                        jObjError.optString("error")
                                    )
                                } else {
                                    Utility.toast(
                                        this@SignUpPhoneActivity,
                                        jObjError.optString("message")
                                    )
                                }
                            }

                        } else {
                            // For any other error code, the "message" field is toasted; if reading
                            // or parsing throws, the exception's message is toasted instead.
                            try {
                                val jObjError = JSONObject(response.errorBody()?.string()!!)
                                Utility.toast(
                                    this@SignUpPhoneActivity,
                                    jObjError.optString("message")
                                )
                            } catch (e: Exception) {
                                Utility.toast(this@SignUpPhoneActivity, e.message)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<OtpSend?>, t: Throwable) {
                    loader.load(false)
                    // Transport failures are prefixed with "error " before the throwable's
                    // message.
                    Utility.toast(this@SignUpPhoneActivity, "error " + t.message)


                }
            })
    }

    /**
     * Declared here but assigned in onCreate; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper

    /**
     * First step of the chain: it shows the loader, and only a successful response moves on to
     * sendOTP.
     */
    private fun verfyPhoneNumber(data: HashMap<String, String>) {
        loader.load(true)
        ApiClient.getRetrofit().create(ApiInterface::class.java)
            .verifyPhoneNumber(data).enqueue(object : Callback<VerifyPhoneResponse?> {
                override fun onResponse(
                    call: Call<VerifyPhoneResponse?>,
                    response: Response<VerifyPhoneResponse?>
                ) {
                    // The loader is left up here (unless the connection is gone) and sendOTP shows
                    // it again, so one spinner covers both requests.
                    if (response.isSuccessful) {
                        // Builds the second request's body: client id and secret from Utility, the
                        // number as typed, and ccp's selected code as a decimal string (for
                        // example 44 becomes "44").
                        val data1 = HashMap<String, String>()
                        data1["client_id"] = Utility.CLIENT_ID
                        data1["client_secret"] = Utility.CLIENT_SECRET
                        data1["mobile"] = mobile_edt.text.toString()
                        data1["country_code"] = ccp.selectedCountryCodeAsInt.toString()
                        // Connectivity is checked again because this response arrives later. If
                        // the connection is gone, sendOTP will not hide the loader, so it is
                        // hidden here.
                        val connectingToInternet = connectionHelper.isConnectingToInternet
                        if (connectingToInternet) {
                            sendOTP(data1)
                        } else if (!connectingToInternet) {
                            loader.load(false)
                            Utility.showInternetDialog(this@SignUpPhoneActivity)
                        }

                    } else if (response.errorBody() != null) {
                        loader.load(false)
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@SignUpPhoneActivity)
                        } else if (response.code() == 422) {
                            var jObjError: JSONObject? = null
                            try {
                                jObjError = JSONObject(response.errorBody()!!.string())
                            } catch (e: Exception) {
                                try {
                                    jObjError = JSONObject(response.errorBody()!!.toString())
                                } catch (exception: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            if (jObjError != null) {
                                Utility.toast(
                                    this@SignUpPhoneActivity,
                                    jObjError.optString("message")
                                )
                            }

                        } else {
                            try {
                                val jObjError = JSONObject(response.errorBody()?.string()!!)
                                Utility.toast(
                                    this@SignUpPhoneActivity,
                                    jObjError.optString("message")
                                )
                            } catch (e: Exception) {
                                Utility.toast(this@SignUpPhoneActivity, e.message)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<VerifyPhoneResponse?>, t: Throwable) {
                    // A transport failure ends the chain, so the loader is hidden and the
                    // throwable's message is toasted.
                    loader.load(false)
                    Utility.toast(this@SignUpPhoneActivity, t.message)
                }
            })
    }
}
