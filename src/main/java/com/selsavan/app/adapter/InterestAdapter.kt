/*
 * Shows categories as tappable topic cards and lets the user switch any number of them on or off.
 * Binding sets the name, loads the pics image with Glide and paints the card grey for interest "0"
 * or blue for "1". A tap flips that flag on the Category object in the list and redraws every row,
 * so the list passed in holds the selection afterwards.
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

class InterestAdapter(var category: List<Category>, var context: Context) : RecyclerView.Adapter<InterestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestAdapter.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.interest_item_layout, parent, false
        )
        return ViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: InterestAdapter.ViewHolder, position: Int) {

        holder.name.text = category[position].name
        Glide.with(context).load(category[position].pics).into(holder.img)

        // Only "0" and "1" set a background; for any other value, null included, the row keeps
        // whatever background its recycled view last had.
        if (category[position].interest == "0") {
            holder.content.background = ContextCompat.getDrawable(context!!,R.drawable.topics_grey_bg)
        } else if (category[position].interest == "1") {
            holder.content.background = ContextCompat.getDrawable(context!!,R.drawable.topics_blue_bg)
        }

        holder.content.setOnClickListener { v ->

            // Toggle the interest flag of the tapped topic
            when (category[position].interest) {
                "0" -> {
                    category[position].interest ="1"
                }
                "1" -> {
                    category[position].interest = "0"
                }
            }
            // The tap changes only the data, and redrawing every row is how the new flag reaches
            // the background, e.g. "0" becomes "1" and the next bind paints it blue.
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
