package com.selsavan.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.selsavan.app.R
import com.selsavan.app.fragment.MyFragment

/**
 * The pages of a gallery post: one image a URL, loaded with Glide. A tap on a page calls the
 * card's display(). The callers show the page titles (tv_title) and the "more" url (tv_more).
 */
open class MyPager(
    context: Context?, private val images: List<String>, url: String?,
    titles: List<String>?, private val fragment: MyFragment?
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = LayoutInflater.from(container.context).inflate(R.layout.gallery_page, container, false) as ImageView
        Glide.with(container.context).load(images[position]).into(image)
        image.setOnClickListener { fragment?.display() }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
