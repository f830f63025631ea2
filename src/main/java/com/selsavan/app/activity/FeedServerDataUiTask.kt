/*
 * Shows the cached feed on the UI thread. An empty list brings up the internet dialog; otherwise a
 * new MyAdapter over feedList is stored in FeedActivity.adapter and set on the vertical pager.
 */
package com.selsavan.app.activity

import com.selsavan.app.R
import com.selsavan.app.adapter.MyAdapter
import com.selsavan.app.utils.Utility
import com.selsavan.app.vertical_scrol.VerticalViewPager

class FeedServerDataUiTask internal constructor(private val task: FeedServerDataTask) : Runnable {

    override fun run() {
        if (task.activity.feedList.isEmpty()) {
            Utility.showInternetDialog(task.activity)
        } else {
            val fm = task.activity.supportFragmentManager
            // FeedPostsCallback later writes each new page into whichever adapter is stored here.
            FeedActivity.adapter = MyAdapter(fm, task.activity.feedList)
            val viewPager = task.activity.findViewById<VerticalViewPager>(R.id.vertical_viewPager)
            viewPager.adapter = FeedActivity.adapter
        }
    }
}
