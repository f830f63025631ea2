/*
 * Shows what FcmServerDataRunnable loaded: an internet dialog when feedList is still empty,
 * otherwise a new MyAdapter over that list, kept in the shared FeedActivity.adapter and set on the
 * vertical pager.
 */
package com.selsavan.app.activity

import com.selsavan.app.R
import com.selsavan.app.adapter.MyAdapter
import com.selsavan.app.utils.Utility
import com.selsavan.app.vertical_scrol.VerticalViewPager

class FcmServerDataUiRunnable(val task: FcmServerDataRunnable) : Runnable {

    override fun run() {
        if (task.activity.feedList.isEmpty()) {
            Utility.showInternetDialog(task.activity)
        } else {
            FeedActivity.adapter = MyAdapter(task.activity.supportFragmentManager, task.activity.feedList)
            task.activity.findViewById<VerticalViewPager>(R.id.vertical_viewPager).adapter = FeedActivity.adapter
        }
    }
}
