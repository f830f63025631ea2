/*
 * Fills the activity's feedList from the Room cache that FeedPostsCacheTask writes, off the UI
 * thread, then lets FeedServerDataUiTask choose on the UI thread between the pager and the
 * internet dialog. Cached entries are appended to whatever the list held, and FeedPostsCallback
 * clears them when its first page (skip 0) arrives.
 */
package com.selsavan.app.activity

import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.Utility

// Loads the cached feed of the current feed type, then shows it on the UI thread
class FeedServerDataTask internal constructor(internal val activity: FeedActivity) : Runnable {

    override fun run() {
        val feedtype = activity.intent.getStringExtra(Utility.FEED_TYPE)
        if (feedtype == Utility.TRENDING) {
            if (FoodShotsDB.getInstance(activity)!!.trending() != null) {
                if (FoodShotsDB.getInstance(activity)!!.trending().getAll() != null) {
                    activity.feedList.addAll(FoodShotsDB.getInstance(activity)!!.trending().getAll().trendingFeed!!)
                }
            }
        } else if (feedtype == Utility.BOOKMARKS) {
            if (FoodShotsDB.getInstance(activity)!!.bookmarks() != null) {
                if (FoodShotsDB.getInstance(activity)!!.bookmarks().getAll() != null) {
                    activity.feedList.addAll(FoodShotsDB.getInstance(activity)!!.bookmarks().getAll().bookmarks!!)
                }
            }
        } else if (feedtype == Utility.all_FEED) {
            if (FoodShotsDB.getInstance(activity)!!.allNewsFeed() != null) {
                if (FoodShotsDB.getInstance(activity)!!.allNewsFeed().getAll() != null) {
                    activity.feedList.addAll(FoodShotsDB.getInstance(activity)!!.allNewsFeed().getAll().post!!)
                }
            }
        }
        // This is posted even when no cache row was found, so the UI task always runs, and an
        // empty list leads to the internet dialog.
        activity.runOnUiThread(FeedServerDataUiTask(this))
    }
}
