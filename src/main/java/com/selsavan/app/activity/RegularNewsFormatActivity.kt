/*
 * Requests one AllNews response in onCreate and turns it into rows under sections_lt. The response
 * is split into nine SectionModels, each pairing a label with one AllNews list and a cid from "1"
 * to "9". Rows are appended in listOf order, so that order is the order on screen.
 */
package com.selsavan.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selsavan.app.R
import com.selsavan.app.api.ApiClient
import com.selsavan.app.api.ApiService
import com.selsavan.app.model.AllNews
import com.selsavan.app.model.SectionModel
import com.selsavan.app.utils.SharedHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The regular (list) news format: one row per category section with its first titles. A section
 * opens RegularNewsListActivity with its cid; tv_card_style goes back to the card format.
 */
class RegularNewsFormatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regular_news_format)

        findViewById<View>(R.id.tv_card_style).setOnClickListener {
            // The choice is stored before leaving, and finish() drops this screen from the back
            // stack, so Back from FeedActivity does not land here.
            SharedHelper.putKey(this, "display_style", "card")
            startActivity(Intent(this, FeedActivity::class.java)
                .putExtra("feed_type", "feed")
                .putExtra("title", getString(R.string.all_news)))
            finish()
        }

        // ApiClient's callback executor posts onResponse to the main looper, so the callback may
        // inflate and add views directly.
        ApiClient.getRetrofit().create(ApiService::class.java).getMyJSON().enqueue(object : Callback<AllNews> {
            override fun onResponse(call: Call<AllNews>, response: Response<AllNews>) {
                // An HTTP error status gives a null body, so nothing is drawn.
                val news = response.body() ?: return
                // Each AllNews key is one category; its cid is the category id on the server.
                val sections = listOf(
                    SectionModel("తాజా వార్తలు", news.latest_news, "1"),
                    SectionModel("వ్యాపారం", news.business, "2"),
                    SectionModel("జాతీయం", news.national, "3"),
                    SectionModel("అంతర్జాతీయం", news.international, "4"),
                    SectionModel("తెలుగు రాష్ట్రాలు", news.teluguStates, "5"),
                    SectionModel("క్రీడలు", news.sports, "6"),
                    SectionModel("వినోదం", news.entertainment, "7"),
                    SectionModel("సాంకేతికత", news.technology, "8"),
                    SectionModel("వైరల్", news.viral, "9"))
                val sectionsLt = findViewById<LinearLayout>(R.id.sections_lt)
                for (section in sections) {
                    // A null list skips its section entirely, e.g. a null viral list leaves eight
                    // rows; an empty list still gets a row, with blank titles.
                    if (section.itemArrayList == null) continue
                    val row = layoutInflater.inflate(R.layout.section_item, sectionsLt, false)
                    row.findViewById<TextView>(R.id.section_label).text = section.sectionLabel
                    // Titles go one per line: items titled A and B show as A, a line break, then
                    // B.
                    row.findViewById<TextView>(R.id.section_titles).text =
                        section.itemArrayList.joinToString("\n") { it.title }
                    // Each listener captures its own section, so tapping the fourth row sends cid
                    // "4".
                    row.setOnClickListener {
                        startActivity(Intent(this@RegularNewsFormatActivity, RegularNewsListActivity::class.java)
                            .putExtra("cid", section.cid))
                    }
                    sectionsLt.addView(row)
                }
            }

            override fun onFailure(call: Call<AllNews>, t: Throwable) {
            }
        })
    }
}
