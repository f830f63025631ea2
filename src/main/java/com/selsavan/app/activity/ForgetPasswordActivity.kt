/*
 * Screen that asks for an email and requests a password reset for it. A tap on the confirm button
 * validates the field and checks connectivity, then sends the trimmed email through the
 * forgotPassword API call. On success it moves on to ResetPasswordActivity with the email as an
 * extra and closes this screen; error responses and network failures show a toast. The loader
 * shown before the request is hidden on the error and failure paths, while the success path
 * finishes the activity instead.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.SuccessResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordActivity : AppCompatActivity() {
    /**
     * Both this and connectionHelper are set in onCreate before any click can use them.
     */
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        loader = Loader(this)
        connectionHelper = ConnectionHelper(this)
        val mConfirmBtn = findViewById<Button>(R.id.confirm_btn)
        mConfirmBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (valid()){
                    val map = HashMap<String,String>()
                    // The request body has a single key, email, which holds the trimmed field
                    // text.
                    map.put("email", findViewById<EditText>(R.id.forget_email_edt).text.toString().trim())
                    // With no connection the request is never sent, and the internet dialog
                    // appears instead.
                    val connected = connectionHelper!!.isConnectingToInternet
                    if (connected) {
                        forgotPassword(map)
                    }else if (!connected) {
                        Utility.showInternetDialog(this@ForgetPasswordActivity)
                    }

                }
            }

        })

        val back_img = findViewById<ImageView>(R.id.back_img)
        back_img.setOnClickListener {
            finish()
        }
    }

    private fun forgotPassword(map: HashMap<String, String>) {
        loader!!.load(true)
        val apiService = ApiClient.getRetrofit().create(ApiInterface::class.java)
        val call = apiService.forgotPassword(map)
        call.enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (!response.isSuccessful && response.errorBody()!=null){
                    loader!!.load(false)
                    // A 401 clears all stored shared preferences before the error message is
                    // shown.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@ForgetPasswordActivity)
                    }
                    try {
                        // The toast shows the message field of the error JSON, or an empty string
                        // if that field is absent; a body that isn't JSON shows the parse
                        // exception's message instead.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        Utility.toast(this@ForgetPasswordActivity, jObjError.optString("message"))
                    } catch (e: java.lang.Exception) {
                        Utility.toast(this@ForgetPasswordActivity, e.message)
                    }

                }else if (response.isSuccessful){
                    Utility.toast(this@ForgetPasswordActivity,response.body()!!.message)
                    val intent = Intent(this@ForgetPasswordActivity,ResetPasswordActivity::class.java)
                    // The next screen gets the email under the "email" extra, read from the field
                    // again when the response arrives.
                    intent.putExtra("email",findViewById<EditText>(R.id.forget_email_edt).text.toString().trim())
                    startActivity(intent)
                    finish()
                }
            }

            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                loader!!.load(false)
                Utility.toast(this@ForgetPasswordActivity, t.message)
            }

        })
    }

    /**
     * The checks run in order and stop at the first failure. Input of only spaces trims to empty
     * and gets enter_email; anything else must match Android's EMAIL_ADDRESS pattern or it gets
     * enter_valid_email.
     */
    private fun valid(): Boolean {
        if (findViewById<EditText>(R.id.forget_email_edt).text.toString().trim().isEmpty()) {
            Utility.toast(this, getString(R.string.enter_email))
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.forget_email_edt).text.toString().trim()).matches()) {
            Utility.toast(this, getString(R.string.enter_valid_email))
            return false
        }
        return true
    }
}
