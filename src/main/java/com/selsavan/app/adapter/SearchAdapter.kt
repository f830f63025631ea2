/*
 * Shows categories as topic cards where a single topic is marked at a time. Binding sets the name
 * and pics image and paints the card blue only when interest is "1". A tap rewrites interest on
 * every category in the list and then redraws all rows. The selection stays in the Category
 * objects themselves.
 */
package com.selsavan.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsavan.app.R
import com.selsavan.app.model.Category

class SearchAdapter(var category: List<Category>, var context: Context) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAdapter.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.topics_item_layout, parent, false
        )
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: SearchAdapter.ViewHolder, position: Int) {

        holder.name.text = category[position].name
        Glide.with(context).load(category[position].pics).into(holder.img)

        // Every row gets a background here, so recycled views never keep an old colour: null or
        // any value besides "1" gives grey.
        if (category[position].interest != null && category[position].interest == "1") {
            holder.content.background = ContextCompat.getDrawable(context!!,R.drawable.topics_blue_bg)
        } else {
            holder.content.background = ContextCompat.getDrawable(context!!,R.drawable.topics_grey_bg)
        }

        holder.content.setOnClickListener { v ->

            // Single selection: only the tapped topic is marked
            for (details in category) {
                // Matching is by id, not by index, so every entry sharing the tapped id is marked;
                // with ids 4, 7, 4, tapping the first gives "1", "0", "1".
                if (details.id == category[position].id) {
                    details.interest = "1"
                } else {
                    details.interest = "0"
                }

            }
            notifyDataSetChanged()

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
