/*
 * Shows categories as topic cards that open FeedActivity for the tapped category, but only when
 * the device reports a network connection. Binding sets the name and the Glide-loaded pics image.
 * The click listener asks ConnectionHelper at tap time, not at bind time. It then either starts
 * FeedActivity or shows the there_is_no_internet toast. No selection state is kept, unlike the
 * other category adapters.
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
import com.selsavan.app.model.Category
import com.selsavan.app.utils.ConnectionHelper
import com.selsavan.app.utils.Utility

class TopicsAdapter(var category: List<Category>, var context: Context) : RecyclerView.Adapter<TopicsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicsAdapter.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.topics_item_layout, parent, false
        )
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: TopicsAdapter.ViewHolder, position: Int) {

        holder.name.text = category.get(position).name
        Glide.with(context).load(category.get(position).pics).into(holder.img)

        holder.content.setOnClickListener {

            val connectingToInternet = ConnectionHelper(context).isConnectingToInternet()
            if (connectingToInternet) {
                // The category id is sent twice, as category_id and as id, with the category name
                // as the title and no fcm extra.
                context.startActivity(Intent(context, FeedActivity::class.java)
                    .putExtra("category_id", category.get(position).id)
                    .putExtra("title", category.get(position).name).putExtra("id",category.get(position).id))
            }else if (!connectingToInternet){
                Utility.toast(context,context.getString(R.string.there_is_no_internet))
            }
        }
    }

    override fun getItemCount(): Int {
        return category.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var name: TextView = itemView.findViewById(R.id.topic_txt)
        var img: ImageView = itemView.findViewById(R.id.topic_img)
        var content: LinearLayout = itemView.findViewById(R.id.content)

    }
}
