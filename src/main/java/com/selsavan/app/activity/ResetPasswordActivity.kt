/*
 * Lets the user set a new password with an OTP. The save button runs valid(), then gathers the
 * three trimmed fields and the "email" extra from the launching intent. If ConnectionHelper
 * reports a connection, it hands them to resetPassword; otherwise it shows the internet dialog.
 * The response callback hides the Loader, then either toasts the server message and closes the
 * screen, or toasts the "error" field of the error body.
 */
package com.selsavan.app.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.SuccessResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_reset_password.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordActivity : AppCompatActivity() {
    /**
     * Shown when the reset request starts and hidden in both Retrofit callbacks, so each outcome
     * clears it.
     */
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        loader = Loader(this)
        save_btn.setOnClickListener {
            if (valid()) {
                val data = HashMap<String, String>()
                // The email comes only from the intent's "email" extra; if the launching intent
                // lacks it, the !! throws here.
                data["email"] = intent.getStringExtra("email")!!
                data["password"] = new_pwd_edt.text.toString().trim()
                data["password_confirmation"] = confirm_new_pwd_edt.text.toString().trim()
                data["otp"] = otp_edt.text.toString().trim()
                // connectionHelper is assigned below, after this listener is registered; the
                // listener reads it only on a click, which comes after onCreate has finished.
                val connectingToInternet = connectionHelper.isConnectingToInternet
                if (connectingToInternet) {
                    resetPassword(data)
                } else if (!connectingToInternet) {
                    Utility.showInternetDialog(this@ResetPasswordActivity)
                }
            }
        }
        connectionHelper = ConnectionHelper(this)
        change_pwd_back_img.setOnClickListener { finish() }
    }

    private fun resetPassword(data: HashMap<String, String>) {
        loader.load(true)
        ApiClient.getRetrofit().create(ApiInterface::class.java)
            .resetPassword(data).enqueue(object : Callback<SuccessResponse?> {
                override fun onResponse(
                    call: Call<SuccessResponse?>,
                    response: Response<SuccessResponse?>
                ) {
                    // Hidden before branching, so success, HTTP error and an unread error body all
                    // leave the spinner off.
                    loader.load(false)
                    if (response.isSuccessful) {
                        Utility.toast(this@ResetPasswordActivity, response.body()!!.message)
                        finish()
                    } else if (response.errorBody() != null) {
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@ResetPasswordActivity)
                        }
                        try {
                            // The error body is read and parsed as JSON; if reading or parsing
                            // throws, the exception's message is toasted instead.
                            val jObjError = JSONObject(response.errorBody()?.string()!!)
                            Utility.toast(this@ResetPasswordActivity, jObjError.optString("error"))
                        } catch (e: Exception) {
                            Utility.toast(this@ResetPasswordActivity, e.message)
                        }
                    }
                }

                override fun onFailure(call: Call<SuccessResponse?>, t: Throwable) {
                    loader.load(false)
                    Utility.toast(this@ResetPasswordActivity, t.message)
                }
            })
    }

    /**
     * Checks run in a fixed order and toast only the first rule that fails; returns true only when
     * all pass. For example, OTP "12345" fails at the length check even when both password fields
     * are empty.
     */
    private fun valid(): Boolean {
        if (otp_edt.text.toString().trim().isEmpty()) {
            Utility.toast(this, getString(R.string.enter_otp))
        } else if (otp_edt.text.toString().trim().length < 6) {
            Utility.toast(this, getString(R.string.otp_validation))
        } else if (new_pwd_edt.text.toString().trim().isEmpty()) {
            Utility.toast(this, getString(R.string.enter_new_password))
        } else if (confirm_new_pwd_edt.text.toString().trim().isEmpty()) {
            Utility.toast(this, getString(R.string.enter_new_confirm_password))
        } else if (new_pwd_edt.text.toString().trim().length < 6) {
            Utility.toast(this, getString(R.string.password_validation))
        } else if (new_pwd_edt.text.toString().trim() != confirm_new_pwd_edt.text.toString().trim()
        ) {
            Utility.toast(this, getString(R.string.password_mismatch))
        } else {
            return true
        }
        return false
    }
}
