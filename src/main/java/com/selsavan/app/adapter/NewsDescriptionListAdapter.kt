/*
 * Adapts feedList to rows: onCreateViewHolder inflates news_list_item into a ViewHolder that finds
 * its three views once, and onBindViewHolder passes the post at that position to ViewHolder.bind.
 * RegularNewsListAdapter reuses this ViewHolder for its non-ad rows, so changes to bind or to the
 * layout affect both lists.
 */
package com.selsavan.app.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsavan.app.R
import com.selsavan.app.activity.NewsDescriptionActivity1
import com.selsavan.app.model.Post

/**
 * The "more news" list under a story. A tap opens that post in NewsDescriptionActivity1.
 */
class NewsDescriptionListAdapter(var context: Context, var feedList: List<Post>) : RecyclerView.Adapter<NewsDescriptionListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsDescriptionListAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.news_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: NewsDescriptionListAdapter.ViewHolder, position: Int) {
        holder.bind(feedList.get(position))
    }

    override fun getItemCount(): Int {
        return feedList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up once per inflated row; a missing id makes this non-null
         * property throw when the row is created.
         */
        var title_txt: TextView = itemView.findViewById(R.id.title_txt)
        var time_txt: TextView = itemView.findViewById(R.id.time_txt)
        var post_img: ImageView = itemView.findViewById(R.id.post_img)

        // Shows the post's title, time and image; a tap opens the post in NewsDescriptionActivity1.
        fun bind(post: Post) {
            val context = itemView.context
            title_txt.text = post.title
            time_txt.text = post.time
            // Glide replaces any load still pending on a recycled ImageView, so a fast scroll does
            // not leave an earlier post's image in this row.
            Glide.with(context).load(post.image).into(post_img)
            itemView.setOnClickListener {
                context.startActivity(Intent(context, NewsDescriptionActivity1::class.java).putExtra("id", post.id))
            }
        }
    }
}
