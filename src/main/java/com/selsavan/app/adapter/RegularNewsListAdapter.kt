/*
 * Mixes two row types in one list. getItemViewType returns 1 or 0, onCreateViewHolder builds
 * either an ad row or a NewsDescriptionListAdapter.ViewHolder row from that, and onBindViewHolder
 * binds only the latter, since ad rows carry no post data.
 */
package com.selsavan.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.selsavan.app.R
import com.selsavan.app.model.Post

/**
 * Rows of one category's posts. A placeholder post titled "ads" becomes a banner ad row; a tap on
 * any other row opens that post in NewsDescriptionActivity1.
 */
class RegularNewsListAdapter(var context: Context, var feedList: List<Post>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // The match is exact and case-sensitive: a title of "Ads" or a null title gives 0, a news
        // row.
        return if (feedList.get(position).title == "ads") 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 1) {
            val adView = inflater.inflate(R.layout.ad_list_item, parent, false)
            // The ad is requested once, when the row is created; a recycled ad row keeps its ad
            // and loads no new one.
            adView.findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
            return object : RecyclerView.ViewHolder(adView) {}
        }
        return NewsDescriptionListAdapter.ViewHolder(inflater.inflate(R.layout.news_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsDescriptionListAdapter.ViewHolder) holder.bind(feedList.get(position))
    }

    override fun getItemCount(): Int {
        return feedList.size
    }
}
