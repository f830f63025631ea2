package com.selsavan.app.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity.Companion.adapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.model.PollResponse
import com.selsavan.app.model.Post
import com.selsavan.app.model.SuccessResponse
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility

import java.io.File
import java.io.FileOutputStream

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Story detail screen: toggles the bottom gallery, sends bookmarks, likes and
// poll answers to the server, reverts local changes after a failed call, and
// shares a story to WhatsApp or Facebook.
class NewsDescriptionActivity1 : AppCompatActivity() {
    private var feedList: List<Post> = ArrayList()
    private lateinit var post: Post
    lateinit var connectionHelper: ConnectionHelper

    fun display() {
        // Toggles between the circle bar and the bottom gallery, starting each view's animation as
        // its visibility flips.
        if (findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.llcircle).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_down_anim
                )
            )
            findViewById<LinearLayout>(R.id.llcircle).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_up_anim
                )
            )
        } else {
            findViewById<LinearLayout>(R.id.llcircle).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_up_anim
                )
            )
            findViewById<LinearLayout>(R.id.llcircle).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_bottom_gallery).startAnimation(
                AnimationUtils.loadAnimation(
                    this@NewsDescriptionActivity1,
                    R.anim.gallery_slide_down_anim
                )
            )
        }
    }

    private fun updatePost(status: String, like: String) {
        if (connectionHelper.isConnectingToInternet) {
            val map = HashMap<String, String>()
            map["post_id"] = post.id
            map["status"] = status
            val bookmarkCall =
                ApiClient.getRetrofit().create(
                    ApiInterface::class.java
                ).bookmark(map)
            (if (like == "1") ApiClient.getRetrofit().create(
                ApiInterface::class.java
            ).like(map) else bookmarkCall).enqueue(object :
                Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // Only a non-2xx reply with an error body reverts the local change; a
                    // successful reply keeps it as already applied.
                    if (!response.isSuccessful && response.errorBody() != null) {
                        revokeChanges(like, status)
                        // A 401 clears stored preferences and opens login, but the server message
                        // is still shown below.
                        if (response.code() == 401) {
                            SharedHelper.clearSharedPreferences(this@NewsDescriptionActivity1)
                            gotoLogin()
                        }
                        try {
                            // The error body stream can be read only once. A body that is not JSON
                            // shows the parse exception's message instead.
                            val errorBody = JSONObject(response.errorBody()!!.string())
                            Utility.toast(
                                this@NewsDescriptionActivity1,
                                errorBody.optString("message")
                            )
                        } catch (e: Exception) {
                            Utility.toast(this@NewsDescriptionActivity1, e.message)
                        }
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // A transport failure also reverts, so the local state matches what the server
                    // last accepted.
                    revokeChanges(like, status)
                }
            })
        } else {
            Utility.showInternetDialog(this@NewsDescriptionActivity1)
            // With no connection nothing is sent, so the optimistic change is undone right away.
            revokeChanges(like, status)
        }
    }

    private fun updatePoll(answer: String) {
        if (connectionHelper.isConnectingToInternet) {
            val map = HashMap<String, String>()
            map["post_id"] = post.id

            // The device's ANDROID_ID is sent as `user_id`, so a poll answer is tied to the device
            // rather than a login.
            var android_id = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )

            map["user_id"] = android_id
            map["answer"] = answer


            val pollCall = ApiClient.getRetrofit().create(
                ApiInterface::class.java
            ).poll(map)

            pollCall.enqueue(object : Callback<PollResponse> {
                override fun onResponse(call: Call<PollResponse>, response: Response<PollResponse>) {
                    // Only HTTP 200 updates the options. Other codes and transport failures leave
                    // the poll text unchanged.
                    if (response.code() == 200) {
                        val json = response.body()!!.result
                        // `result` is a JSON array string. Only the first four entries fill the
                        // four option views, shown as, e.g., "Yes (40%)".
                        var jsonArray = JSONArray(json)
                        for(i in 0 until jsonArray.length())
                        {
                            if(i == 0)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt1).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                            if(i == 1)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt2).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                            if(i == 2)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt3).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                            if(i == 3)
                            {
                                findViewById<TextView>(R.id.tv_poll_opt4).text = jsonArray.getJSONObject(i).getString("option")+ " (" + jsonArray.getJSONObject(i).getString("percent")+"%"+")"
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<PollResponse>, t: Throwable) {
                }
            })


        } else {
            Utility.showInternetDialog(this@NewsDescriptionActivity1)
        }
    }

    // Undoes the local bookmark or like change after the server call failed.
    fun revokeChanges(like: String, status: String) {
        // `like` == "0" means a bookmark call, where `status` is the state that was sent, so the
        // opposite state is restored.
        if (like == "0") {
            when (status) {
                "0" -> {
                    // `post` must be in `adapter.feedList`. A missing post gives index -1, and the
                    // indexed access then throws.
                    adapter.feedList[adapter.feedList.indexOf(post)].bookmark = "1"
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_save_img).setImageResource(R.drawable.ic_black_bookmark)
                }
                "1" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].bookmark = "0"
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_save_img).setImageResource(R.drawable.ic_bookmark)
                }
            }
        } else {
            // For likes the revert keys on the current `post.like`: "0" means an unlike was
            // applied locally, so the like and one count are restored. For example, likes "4" with
            // like "1" reverts to like "0" and likes "3".
            when (post.like) {
                "0" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].like = "1"
                    adapter.feedList[adapter.feedList.indexOf(post)].likes =
                        (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() + 1).toString()
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_like_img).setImageResource(R.drawable.ic_pink_like)
                    findViewById<TextView>(R.id.like_count_txt).text = adapter.feedList[adapter.feedList.indexOf(post)].likes
                    if (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() != 0) {
                        findViewById<TextView>(R.id.like_count_txt).visibility = View.VISIBLE
                    }
                }
                "1" -> {
                    adapter.feedList[adapter.feedList.indexOf(post)].like = "0"
                    adapter.feedList[adapter.feedList.indexOf(post)].likes =
                        (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() - 1).toString()
                    adapter.notifyDataSetChanged()
                    findViewById<ImageView>(R.id.feed_like_img).setImageResource(R.drawable.ic_like)
                    findViewById<TextView>(R.id.like_count_txt).text = adapter.feedList[adapter.feedList.indexOf(post)].likes
                    // The count view is hidden only when a revert brings the total to exactly 0.
                    if (adapter.feedList[adapter.feedList.indexOf(post)].likes.toInt() == 0) {
                        findViewById<TextView>(R.id.like_count_txt).visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun gotoLogin() {
        val intent = Intent(this@NewsDescriptionActivity1, LoginPhoneActivity::class.java)
        startActivity(intent)
    }

    fun shareViaWhatsApp(shareText: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.setPackage("com.whatsapp")
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        try {
            // ActivityNotFoundException is raised when no installed app handles this package, so
            // the store listing is opened instead.
            startActivity(sendIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")
                )
            )
        }
    }

    fun loadBitmapFromView(context: Context, v: View): Bitmap {
        val displayMetrics = context.resources.displayMetrics
        // Forcing EXACTLY the screen size lays the view out full-screen even when it is not
        // attached.
        v.measure(
            View.MeasureSpec.makeMeasureSpec(
                displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                displayMetrics.heightPixels,
                View.MeasureSpec.EXACTLY
            )
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        // The bitmap is screen-sized: 1080×1920 at 4 bytes per pixel is 8,294,400 bytes.
        val b = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        v.draw(c)
        return b
    }

    private fun shareFacebookImage(bitmap: Bitmap) {
        try {
            // Each share overwrites the same cache file, so only the latest image is kept.
            val path = File(cacheDir, "images")
            path.mkdirs()

            val fOut = FileOutputStream(path.toString() + "/" + "image" + ".png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val path = File(cacheDir, "images")
        val file = File(path, "image" + ".png")
        // The authority must match a declared FileProvider whose paths cover cacheDir/images.
        // Otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", file)

        if (uri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // Lets the receiving app read the content URI without storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val type = contentResolver.getType(uri)
            shareIntent.setDataAndType(uri, type)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News Cards - Telugu News App")
            shareIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.selsavan.app")
            // Restricts the chooser to that one package.
            shareIntent.setPackage("com.facebook.katana")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selsavan.app")
            shareIntent.type = "image/png"

            startActivity(Intent.createChooser(shareIntent, "Choose an app"))

        }
    }


}
