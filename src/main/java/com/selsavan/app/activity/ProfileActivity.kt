/*
 * Shows the signed-in user's name, refreshes it from the server and lets the user save a new name
 * and email. On creation the name field is filled from the cached Utility.user, then, when online,
 * getUserDetails fetches the user again; a successful fetch replaces Utility.user and refills the
 * field. The save button runs valid(), builds a map with the keys "email" and "name" and passes it
 * to updateProfile, whose successful response also replaces Utility.user. A 401 from either
 * request clears the shared preferences.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.User
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.activity_profile.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {
    lateinit var loader: Loader
    lateinit var connectionHelper: ConnectionHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        profile_back_img.setOnClickListener { finish() }

        change_pwd_txt.setOnClickListener {
            val changePasswordIntent = Intent(this@ProfileActivity, ChangePasswordActivity::class.java)
            startActivity(changePasswordIntent)
        }

        // Utility.user must already be set before this screen opens; if it is null, the !! throws
        // and the activity fails to start.
        user_name_edt.setText(Editable.Factory.getInstance().newEditable(Utility.user!!.name))

        loader = Loader(this)
        connectionHelper = ConnectionHelper(this)

        // When offline, no fetch is made and the field keeps the cached name; only the internet
        // dialog is shown.
        if (connectionHelper.isConnectingToInternet) getUserDetails()
        else Utility.showInternetDialog(this)

        //Profile Edit Confirm Button
        profile_save_btn.setOnClickListener {
            if (valid()) {
                val profile = HashMap<String, String>()
                profile["email"] = profile_email.text.toString().trim()
                profile["name"] = user_name_edt.text.toString().trim()
                if (connectionHelper.isConnectingToInternet) {
                    updateProfile(profile)
                    // The request is only queued by updateProfile, so the loader shown here is
                    // hidden later by onResponse or onFailure.
                    loader.load(true)
                } else
                    Utility.showInternetDialog(this)
            }
        }
    }

    private fun updateProfile(profile: HashMap<String, String>) {
        val apiService = ApiClient.retrofit.create(ApiInterface::class.java)
        apiService.updateProfile(profile).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                loader.load(false)

                // A failed response with no error body matches neither this branch nor the success
                // branch, so nothing is shown.
                if (!response.isSuccessful && response.errorBody() != null) {
                    if (response.code() == 401) {
                        // Unlike getUserDetails, this 401 path clears the preferences but stays on
                        // this screen.
                        SharedHelper.clearSharedPreferences(this@ProfileActivity)
                    } else if (response.code() == 422) {
                        // The body text is parsed first; if that throws, the error body's
                        // toString() is parsed instead; if both throw, jsonObj stays null.
                        var jsonObj: JSONObject? = null
                        try {
                            jsonObj = JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            try {
                                jsonObj = JSONObject(response.errorBody()!!.toString())
                            } catch (e1: Exception) {
                                e.printStackTrace()
                            }
                        }
                        try {
                            // A missing "errors" or "email" entry throws inside this try, so the
                            // message falls back to the "name" error, then the "password" error,
                            // then the body's "message".
                            if (jsonObj != null && jsonObj.optJSONObject("errors").optJSONArray("email").get(0).toString() != null) {
                                Utility.toast(this@ProfileActivity, jsonObj.optJSONObject("errors").optJSONArray("email").get(0).toString())
                            }
                        } catch (e: Exception) {
                            try {
                                Utility.toast(this@ProfileActivity, jsonObj!!.optJSONObject("errors").optJSONArray("name").get(0).toString())
                            } catch (e1: Exception) {
                                // The password error is tried next, and the top-level "message" is
                                // the last fallback; for example, {"errors":{"password":["too
                                // short"]}} shows "too short", and {"message":"Invalid"} with no
                                // "errors" object shows "Invalid".
                                Utility.toast(this@ProfileActivity, jsonObj!!.optJSONObject("errors")?.optJSONArray("password")?.optString(0) ?: jsonObj.optString("message"))
                            }
                        }
                    } else {
                        try {
                            // Status codes other than 401 and 422 show the body's "message"; if
                            // the body is not JSON, the exception's own message is shown instead.
                            val errorBody = JSONObject(response.errorBody()!!.string())
                            Utility.toast(this@ProfileActivity, errorBody.optString("message"))
                        } catch (e: Exception) {
                            Utility.toast(this@ProfileActivity, e.message)
                        }
                    }
                } else if (response.isSuccessful) {
                    // Replacing the shared cached user means other screens that read Utility.user
                    // see the saved name.
                    Utility.user = response.body()!!
                    user_name_edt.text = Editable.Factory.getInstance().newEditable(Utility.user!!.name)
                    Utility.toast(this@ProfileActivity, getString(R.string.profile_update))
                }

            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                // Hiding the loader here as well keeps it from staying on screen after a network
                // failure.
                loader.load(false)
                Utility.toast(this@ProfileActivity, t.message)
            }
        })
    }

    /*
    Validates the entered name and email before the profile is updated
    */
    private fun valid(): Boolean {
        // The name is trimmed before the blank check, so a name of spaces only is rejected.
        if (user_name_edt.text.toString().trim().isEmpty())
            Utility.toast(this, getString(R.string.enter_username))
        else if (!Patterns.EMAIL_ADDRESS.matcher(profile_email.text.toString()).matches())
            Utility.toast(this, getString(R.string.enter_valid_email))
        else
            return true

        return false
    }

    // To Get User Details from the server
    private fun getUserDetails() {
        val apiService = ApiClient.retrofit.create(ApiInterface::class.java)
        apiService.getUserDetails().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (!response.isSuccessful && response.errorBody() != null) {
                    // On 401, the session data is cleared and the dashboard opens; there is no
                    // return, so the error message below is still toasted.
                    if (response.code() == 401) {
                        SharedHelper.clearSharedPreferences(this@ProfileActivity)
                        startActivity(Intent(this@ProfileActivity, DashBoardActivity::class.java))
                        finish()
                    }
                    try {
                        // The error body is expected as JSON with a "message" field; a parse
                        // failure shows the exception's message instead.
                        val jsonbj = JSONObject(response.errorBody()!!.string())
                        Utility.toast(this@ProfileActivity, jsonbj.optString("message"))
                    } catch (e: Exception) {
                        Utility.toast(this@ProfileActivity, e.message)
                    }
                } else if (response.isSuccessful) {
                    // A successful fetch overwrites the cached user, so the name field shows the
                    // server's value rather than the one set in onCreate.
                    Utility.user = response.body()!!
                    user_name_edt.text = Editable.Factory.getInstance().newEditable(Utility.user!!.name)
                }
            }

            // A network failure keeps the session and the cached user; only its message is shown.
            override fun onFailure(call: Call<User>, t: Throwable) {
                Utility.toast(this@ProfileActivity, t.message)
            }
        })
    }
}
