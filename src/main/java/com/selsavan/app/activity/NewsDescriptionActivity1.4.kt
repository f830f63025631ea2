package com.selsavan.app.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.selsavan.app.R
import com.selsavan.app.adapter.NewsDescriptionListAdapter
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiInterface
import com.selsavan.app.fragment.MyFragment
import com.selsavan.app.model.Post
import com.selsavan.app.model.PostResponse
import com.selsavan.app.utils.SharedHelper
import com.selsavan.app.utils.Utility
import java.io.File
import java.io.FileOutputStream
import me.relex.circleindicator.CircleIndicator
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsDescriptionActivity1 : AppCompatActivity() {

    /**
     * Must be assigned before whatsAppShare runs, because that method reads post_type and url.
     */
    private lateinit var post: Post
    /**
     * Paging offset and page size passed to getAllFeeds, with take given before skip.
     */
    var skip = 0
    var take = 10

    /**
     * Record whether the more button and the page indicator were showing, so whatsAppShare can
     * restore them after the capture.
     */
    private var fg_more_tv = false
    private var fg_pg_indicator = false

    /**
     * Each share method writes the bitmap to cacheDir/images/image.png, so every share overwrites
     * the file from the previous one.
     */
    private fun shareImage(bitmap: Bitmap, pack: String) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        // The authority string must match the FileProvider declared for the app, and the images
        // folder must be one of its shared paths, or getUriForFile throws.
        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            // Limits the chooser to the given package, so only that app is offered.
            shareIntent.setPackage(pack)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            // Setting the type after setDataAndType clears the data URI, so the file reaches the
            // receiving app only through EXTRA_STREAM.
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Same as shareImage, but always targets the WhatsApp package.
     */
    private fun shareWhatsAppImage(bitmap: Bitmap) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.setPackage("com.whatsapp")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    /**
     * Same as shareImage, but without setPackage, so any app that accepts the intent is offered.
     */
    private fun shareAnyImage(bitmap: Bitmap) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the activity, so any video it holds stops in the
        // background.
        findViewById<WebView>(R.id.webView).onPause()
    }

    /**
     * Builds the share image from the live layout: views are switched to a share-only state,
     * llShare is captured, then the normal state is restored.
     */
    private fun whatsAppShare(pack: String) {

        findViewById<WebView>(R.id.webView).visibility = View.GONE
        findViewById<ImageView>(R.id.banner_img).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.app_lb_g).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.app_lb).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lstore).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlShare).visibility = View.GONE
        findViewById<AdView>(R.id.adView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_more_btn).visibility = View.GONE
        findViewById<CircleIndicator>(R.id.circle).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llcircle).visibility = View.GONE
        findViewById<TextView>(R.id.swipe_content_txt).visibility = View.GONE

        // The capture must come after the visibility changes above and before the restore below,
        // or the image shows the wrong views.
        val bitmap = loadBitmapFromView(this, findViewById<LinearLayout>(R.id.llShare))

        findViewById<LinearLayout>(R.id.app_lb).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlShare).visibility = View.VISIBLE
        findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.app_lb_g).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lstore).visibility = View.GONE

        // The more text and button come back only if they were showing before the capture.
        if (fg_more_tv) {
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_more_btn).visibility = View.VISIBLE
        }

        if (fg_pg_indicator) {
            findViewById<CircleIndicator>(R.id.circle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llcircle).visibility = View.VISIBLE
        }

        // Video posts show the WebView instead of the banner image; with a null post_type both
        // stay as the restore left them.
        if (post.post_type != null) {
            if (post.post_type == "video") {
                findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.banner_img).visibility = View.GONE
            } else {
                findViewById<WebView>(R.id.webView).visibility = View.GONE
                findViewById<ImageView>(R.id.banner_img).visibility = View.VISIBLE
            }
        }

        if (post.post_type != null) {
            if (post.post_type != "video") {
                findViewById<TextView>(R.id.swipe_content_txt).visibility = View.VISIBLE
            }
        }

        // Posts whose url is "no-url" never show the swipe text.
        if (post.url == "no-url")
            findViewById<TextView>(R.id.swipe_content_txt).visibility = View.GONE

        shareWhatsAppImage1(bitmap, pack)
    }

    private fun shareWhatsAppImage1(bitmap: Bitmap, pacakge: String) {
        val contentPath = cacheDir
        val path = File(contentPath, "images")
        try {
            path.mkdirs()
            val stream = FileOutputStream("$path/image.png")
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val imageFile = File(cacheDir, "images")
        val picUrl = File(imageFile, "image.png")

        val contentUri = FileProvider.getUriForFile(this, "com.selsavan.app.fileprovider", picUrl)
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "ఏ వార్తయిన 40 పదాలలో..."
            )
            shareIntent.setPackage(pacakge)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "ఏ వార్తయిన 40 పదాలలో...\nhttps://play.google.com/store/apps/details?id=com.selsavan.app"
            )
            shareIntent.type = "image/png"
            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
        }
    }

    fun loadMore() {
        ApiClient.getRetrofit().create(ApiInterface::class.java)
            .getAllFeeds("", take.toString(), skip.toString(), "", Utility.getUserId(this), "")
            .enqueue(object : Callback<PostResponse?> {
                override fun onResponse(call: Call<PostResponse?>, response: Response<PostResponse?>) {
                    // A 401 clears all shared preferences. The error body is only parsed, and a
                    // parse failure is shown as a toast.
                    if (!response.isSuccessful() && response.errorBody() != null) {
                        if (response.code() == 401) SharedHelper.clearSharedPreferences(this@NewsDescriptionActivity1)
                        try {
                            JSONObject(response.errorBody()!!.string())
                        } catch (e: Exception) {
                            Utility.toast(this@NewsDescriptionActivity1, e.message)
                        }
                    } else if (response.isSuccessful()) {
                        var posts1 = response.body()
                        val list_size = if (posts1 != null && posts1.posts != null) {
                            posts1.posts!!.size
                        } else {
                            null
                        }
                        // An empty page (size 0) leaves the list and adapter unchanged.
                        if (list_size == null || list_size != 0) {
                            var arr: MutableList<Post>
                            arr = ArrayList()
                            for (post in response.body()!!.posts!!) {
                                // Drops the post whose id came in the "id" extra, so the post
                                // already being shown is not listed again.
                                if (!intent.getStringExtra("id")
                                        .equals(post.id)
                                ) arr.add(post)
                            }
                            // feedList keeps every loaded post, but the new adapter gets only this
                            // page's posts.
                            feedList.addAll(arr)
                            adapter1 = NewsDescriptionListAdapter(this@NewsDescriptionActivity1, arr)
                            val mLayoutManager = LinearLayoutManager(this@NewsDescriptionActivity1)
                            findViewById<RecyclerView>(R.id.recycler_view1).layoutManager = mLayoutManager
                            findViewById<RecyclerView>(R.id.recycler_view1).adapter = adapter1
                        }
                    }
                }

                override fun onFailure(call: Call<PostResponse?>, t: Throwable) {}
            })
    }

    override fun onBackPressed() {
        // The "fcm" extra sends the user to RegularNewsFormatActivity instead of just closing, so
        // back from this screen still leads into the app.
        if (intent.hasExtra("fcm")) {
            val intent = Intent(this@NewsDescriptionActivity1, RegularNewsFormatActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private var TEXT: String? = null
        /**
         * Stores the post under the key TEXT, which is null here, so the fragment must read it
         * back with the same key.
         */
        fun newInstance(data: Post): MyFragment {
            val f = MyFragment()
            val b = Bundle(1)
            b.putParcelable(TEXT, data)
            f.setArguments(b)
            return f
        }
    }
}
