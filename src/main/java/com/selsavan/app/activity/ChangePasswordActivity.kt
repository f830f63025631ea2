/*
 * Lets a signed-in user change their password. valid() checks the three fields. changePassword()
 * then gathers the trimmed values into a map. If the device is online, the overload sends the map
 * through Retrofit while the loader is shown. A successful reply clears the stored preferences,
 * finishes this screen and opens LoginPhoneActivity. A failed reply shows the server's "error"
 * text and also clears the preferences on a 401.
 */
package com.selsavan.app.activity

import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_change_password.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : AppCompatActivity() {
    /**
     * Created in onCreate, before any click can reach changePassword, which shows and hides it
     * around the request.
     */
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        loader = Loader(this)

        change_back_img.setOnClickListener { finish() }
        change_save_btn.setOnClickListener {
            changePassword()
        }

        // Assigned after the click listeners are set, but clicks are only delivered after onCreate
        // returns, so it is ready when changePassword reads it.
        connectionHelper = ConnectionHelper(this)


    }

    private fun changePassword() {

        if (valid()) {
            val hashMap = HashMap<String, String>()
            // The values are trimmed exactly as in valid(), so the strings that passed the checks
            // are the ones sent.
            hashMap["old_password"] = change_old_pwd_edt.text.toString().trim()
            hashMap["password"] = change_new_pwd_edt.text.toString().trim()
            hashMap["password_confirmation"] = change_confirm_new_pwd_edt.text.toString().trim()

            // When offline, only the dialog is shown and nothing is sent.
            val connectingToInternet = connectionHelper.isConnectingToInternet
            if (connectingToInternet) {
                changePassword(hashMap)
            } else if (!connectingToInternet) {
                Utility.showInternetDialog(this@ChangePasswordActivity)
            }
        }
    }


    private fun changePassword(hashMap: HashMap<String, String>) {
        // The request runs asynchronously. Both onResponse and onFailure hide the loader first.
        loader.load(true)
        val papi = ApiClient.retrofit.create(ApiInterface::class.java)
        val call = papi.changePassword(hashMap)

        call.enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                loader.load(false)
                // A non-successful reply with a null error body only hides the loader and shows
                // nothing.
                if (!response.isSuccessful && response.errorBody() != null) {

                    // A 401 clears the stored preferences, and the error message below is still
                    // shown.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@ChangePasswordActivity)
                    }

                    try {
                        // The error body is read and parsed as JSON. optString yields an empty
                        // string when there is no "error" key. A body that is not JSON shows the
                        // exception message instead.
                        val error = response.errorBody()!!.string()
                        val errorObject = JSONObject(error)

                        Utility.toast(this@ChangePasswordActivity, errorObject.optString("error"))
                    } catch (e: Exception) {
                        Utility.toast(this@ChangePasswordActivity, e.message)
                    }


                } else if (response.isSuccessful) {
                    // On success the saved preferences are wiped and the login screen is started,
                    // so the user must sign in again with the new password.
                    finish()
                    SharedHelper.clearSharedPreferences(this@ChangePasswordActivity)
                    Utility.toast(this@ChangePasswordActivity, getString(R.string.pwd_changed_login))
                    startActivity(Intent(this@ChangePasswordActivity, LoginPhoneActivity::class.java))
                }
            }

            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                loader.load(false)
                Utility.toast(this@ChangePasswordActivity, t.message)
            }
        })


    }

    /**
     * The checks run in a fixed order and the first failure shows its own toast and returns false.
     * For example, old "abc123" with new "abc123" passes both length checks but stops at the
     * same-password check.
     */
    private fun valid(): Boolean {

        val old_password = change_old_pwd_edt.text.toString().trim()
        if (old_password.isEmpty()) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.enter_old_password))
            return false
        }
        val new_password = change_new_pwd_edt.text.toString().trim()
        if (new_password.isEmpty()) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.enter_new_password))
            return false
        }
        val confirm_password = change_confirm_new_pwd_edt.text.toString().trim()
        if (confirm_password.isEmpty()) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.enter_new_confirm_password))
            return false
        }
        // The length is counted after trimming, so "12345 " fails at 5 characters.
        if (old_password.length < 6) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.password_validation))
            return false
        }

        if (new_password.length < 6) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.password_validation))
            return false
        }

        if (new_password == old_password) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.old_pwd_should_not_same))
            return false
        }

        // The confirm check comes last. New "abcdef" with confirm "abcdeg" fails only here.
        if (new_password != confirm_password) {
            Utility.toast(this@ChangePasswordActivity, getString(R.string.password_mismatch))
            return false
        }
        return true
    }


}
