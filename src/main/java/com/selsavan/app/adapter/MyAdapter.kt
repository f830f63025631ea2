/*
 * Supplies one pager page per Post, building an AdsFragment for posts titled "ads" and a
 * MyFragment for every other post.
 */
package com.selsavan.app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.selsavan.app.fragment.AdsFragment
import com.selsavan.app.fragment.MyFragment
import com.selsavan.app.model.Post

class MyAdapter(fm: FragmentManager, var feedList: List<Post>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        // The match is exact and case-sensitive, so a post titled "Ads" gets a normal page.
        return if (feedList.get(position).title == "ads") {
            AdsFragment()
        } else {
            MyFragment.newInstance(feedList.get(position))
        }
    }

    override fun getCount(): Int {
        return feedList.size
    }
}
