package com.selsavan.app.adapter

import android.view.View
import android.view.ViewGroup

import com.selsavan.app.activity.NewsDescriptionActivity1

/** MyPager for the story screen: a tap on a page calls the activity's display(). */
class MyPager1(
    private val activity: NewsDescriptionActivity1, images: List<String>, url: String?, titles: List<String>?
) : MyPager(activity, images, url, titles, null) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as View
        page.setOnClickListener { activity.display() }
        return page
    }
}
