/*
 * Shows a three-column grid of interest categories fetched from the server and posts the ones the
 * user marked so they are saved. onCreate checks connectivity, shows the loader and calls
 * getCategories, whose success builds the adapter that the save button later reads the selection
 * from. The save handler turns each category whose interest field is "1" into an indexed
 * category_id entry and hands that map to selectCategory. Both requests handle errors the same
 * way: a 401 clears stored preferences, and the message field of the JSON error body is shown as a
 * toast.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.selsavan.app.R
import com.selsavan.app.adapter.InterestAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.CategoryResponse
import com.selsavan.app.model.SuccessResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Loader
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import kotlinx.android.synthetic.main.activity_interests.*
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InterestsActivity : AppCompatActivity() {

    lateinit var connectionHelper : ConnectionHelper
    lateinit var loader: Loader
    lateinit var interestAdapter: InterestAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interests)

        loader = Loader(this)
        connectionHelper = ConnectionHelper(this)

        // With no connection the categories are never requested, so the grid stays empty and
        // tapping save can only show the select-a-category toast.
        val connectingToInternet = connectionHelper.isConnectingToInternet
        if (connectingToInternet){
            loader.load(true)
            getCategories()
        }
        else if (!connectingToInternet){
            Utility.showInternetDialog(this)
        }

        // Coming from sign-up there is no previous screen to go back to
        when(intent.getStringExtra("signup")){
            "signup" -> {
                interest_back_img.visibility = View.GONE
            }
            else ->{
                interest_back_img.visibility = View.VISIBLE
            }
        }

        interest_back_img.setOnClickListener {
            finish()
        }

        interest_rv.layoutManager = GridLayoutManager(this, 3)

        interest_save_btn.setOnClickListener {
                // interestAdapter is assigned only after categories load with a non-empty list;
                // without it nothing is selected, so the select-a-category toast shows.
                val selectedList = if (::interestAdapter.isInitialized) interestAdapter.category else emptyList()
                val data = HashMap<String, String>()
                // i counts only selected categories, so the keys stay dense: if the second and
                // fourth items are marked, the map holds category_id[0] and category_id[1].
                var i = 0
                selectedList.forEach {
                    when (it.interest) {
                        "1" -> {
                            data["category_id[$i]"] = it.id
                            i++
                        }
                    }
                }
                // An empty map means nothing was marked, so no request is sent.
                if (data.size != 0)
                    selectCategory(data)
                else
                    Utility.toast(this,getString(R.string.select_any_category))
        }
    }


    /**
     * Posts the indexed category map as the request body. On success it sets the cached user's
     * interest flag to "1", opens FeedActivity and finishes this screen, so back does not return
     * here.
     */
    private fun selectCategory(category: HashMap<String, String>){
        loader.load(true)
        val apiInterface = ApiClient.retrofit.create(ApiInterface::class.java)
        apiInterface.selectCategory(category).enqueue(object :
            Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                // Error bodies are parsed as JSON and their message field is shown; if reading or
                // parsing fails, the exception's message is shown instead.
                if (!response.isSuccessful && response.errorBody() != null){
                    loader.load(false)
                    // A 401 clears all stored preferences before the message is shown, and the
                    // user stays on this screen.
                    if (response.code() == 401){
                        SharedHelper.clearSharedPreferences(this@InterestsActivity)
                    }
                    try {
                        val error = response.errorBody()
                        val jsonObject = JSONObject(error!!.string())
                        Utility.toast(this@InterestsActivity, jsonObject.optString("message"))
                    }catch (e:Exception){
                        Utility.toast(this@InterestsActivity, e.message)
                    }
                }
                else if (response.isSuccessful){
                    loader.load(false)
                    Utility.toast(this@InterestsActivity, getString(R.string.interest_saved_successfully))
                    // Utility.user must already be set when this runs, or the non-null assertion
                    // throws.
                    Utility.user!!.interest = "1"
                    startActivity(Intent(this@InterestsActivity, FeedActivity::class.java))
                    finish()
                }
            }

            override fun onFailure(call: Call<SuccessResponse>, throwable: Throwable) {
                loader.load(false)
                Utility.toast(this@InterestsActivity, throwable.message)
            }
        })
    }

    /**
     * Loads the category list. Here the loader is hidden at the start of every response, success
     * or error, while selectCategory hides it inside each branch.
     */
    private fun getCategories(){
        val apiInterface = ApiClient.retrofit.create(ApiInterface::class.java)
        apiInterface.getInterest().enqueue(object :Callback<CategoryResponse> {
            override fun onResponse(call: Call<CategoryResponse>, response: Response<CategoryResponse>) {
                loader.load(false)
                if (!response.isSuccessful && response.errorBody() != null){
                    if (response.code() == 401){
                        SharedHelper.clearSharedPreferences(this@InterestsActivity)
                    }
                    try {
                        val error = response.errorBody()
                        val jsonObject = JSONObject(error!!.string())
                        Utility.toast(this@InterestsActivity, jsonObject.optString("message"))
                    }catch (e:Exception){
                        Utility.toast(this@InterestsActivity, e.message)
                    }
                }
                else if (response.isSuccessful){
                    // An empty or missing list leaves the grid with no adapter.
                    if (!response.body()?.interestCategory.isNullOrEmpty()) {
                        // This assignment is what makes the isInitialized check in the save
                        // handler pass, and the save handler reads the selection through this
                        // adapter's category property.
                        interestAdapter =
                            InterestAdapter(response.body()!!.interestCategory, this@InterestsActivity)
                        interest_rv.adapter = interestAdapter
                    }
                }
            }

            // A network failure hides the loader and shows its message, with no retry.
            override fun onFailure(call: Call<CategoryResponse>, throwable: Throwable) {
                loader.load(false)
                Utility.toast(this@InterestsActivity, throwable.message)
            }
        })
    }
}
