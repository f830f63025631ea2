/*
 * Lists notifications as rows with a title, a time and a Glide-loaded image, and opens
 * FeedActivity for the tapped one. Each row is inflated from notification_item_layout. Binding
 * fills the views from the Notification at that position and attaches a click listener that passes
 * the notification id, fcm set to "true" and the nav_notification string as the title.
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
import com.selsavan.app.model.Notification

class NotificationAdapter(var context: Context, var notification: List<Notification>) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationAdapter.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.notification_item_layout, parent, false
        )
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: NotificationAdapter.ViewHolder, position: Int) {

        holder.content.setOnClickListener {

           // The activity is started from the adapter's context, not the row view's. All extras
           // are strings, so fcm is the text "true" and not a boolean.
           context.startActivity(Intent(context, FeedActivity::class.java)
               .putExtra("id",notification.get(position).id)
               .putExtra("fcm","true")
               .putExtra("title",context.getString(R.string.nav_notification)))
        }
        holder.time_txt.text = notification.get(position).time
        holder.title_txt.text = notification.get(position).title
        Glide.with(context).load(notification.get(position).image).into(holder.post_img);
    }

    override fun getItemCount(): Int {
        return notification.size
    }

    /**
     * Looks up the four views once per inflated row, so rebinding a recycled row only sets text,
     * the image and the listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title_txt: TextView = itemView.findViewById(R.id.notification_title_txt)
        var time_txt: TextView = itemView.findViewById(R.id.time_txt)
        var content: LinearLayout = itemView.findViewById(R.id.notification_content)
        var post_img: ImageView = itemView.findViewById(R.id.post_img)

    }
}
