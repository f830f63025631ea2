/*
 * Lists posts found by a search as rows and opens FeedActivity for the tapped post. It inflates
 * the same row layout as NotificationAdapter and looks up the same view ids. Binding fills time,
 * title and a Glide-loaded image from the Post at that position and sets a click listener. The
 * launch uses the same extras as a notification tap and differs only in its title.
 */
package com.selsavan.app.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity
import com.selsavan.app.model.Post

/**
 * posts is read both when a row is bound and when it is tapped. If the caller assigns a new list,
 * RecyclerView redraws its rows only after the caller sends a notify call.
 */
class SearchResultAdapter(var context: Context, var posts: List<Post>) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultAdapter.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.notification_item_layout, parent, false
        )
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: SearchResultAdapter.ViewHolder, position: Int) {

        holder.content.setOnClickListener {

            // Like a notification tap, "fcm" shows the tapped post first and then the feed without
            // it. The title comes from the search_result resource.
            context.startActivity(
                Intent(context, FeedActivity::class.java)
                    .putExtra("id",posts.get(position).id)
                    .putExtra("fcm","true")
                    .putExtra("title",context.getString(R.string.search_result)))

        }
        // The time is shown as stored in Post, with no formatting here.
        holder.time_txt.text = posts.get(position).time
        holder.title_txt.text = posts.get(position).title
        Glide.with(context).load(posts.get(position).image).into(holder.post_img);
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    /**
     * These ids belong to notification_item_layout, the layout this adapter inflates, so the
     * holder matches NotificationAdapter's.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title_txt: TextView = itemView.findViewById(R.id.notification_title_txt)
        var time_txt: TextView = itemView.findViewById(R.id.time_txt)
        var content: LinearLayout = itemView.findViewById(R.id.notification_content)
        var post_img: ImageView = itemView.findViewById(R.id.post_img)

    }
}
