/*
 * Appends the locally stored posts of one feed to the activity's feedList, with the feed picked by
 * the intent's FEED_TYPE extra, then queues FcmServerDataUiRunnable on the UI thread. The reads
 * finish before that hand-off, so the UI step sees the filled list.
 */
package com.selsavan.app.activity

import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.Utility

class FcmServerDataRunnable(val activity: FeedActivity) : Runnable {

    override fun run() {

        val type = activity.intent.getStringExtra(Utility.FEED_TYPE)

        if (type == Utility.TRENDING) {
            if (FoodShotsDB.getInstance(activity)!!.trending() != null) {
                if (FoodShotsDB.getInstance(activity)!!.trending().all != null) {
                    activity.feedList.addAll(FoodShotsDB.getInstance(activity)!!.trending().all.trendingFeed)
                }
            }
        } else if (type == Utility.BOOKMARKS) {
            if (FoodShotsDB.getInstance(activity)!!.bookmarks() != null) {
                if (FoodShotsDB.getInstance(activity)!!.bookmarks().all != null) {
                    activity.feedList.addAll(FoodShotsDB.getInstance(activity)!!.bookmarks().all.bookmarks)
                }
            }
        } else if (type == Utility.all_FEED) {
            if (FoodShotsDB.getInstance(activity)!!.allNewsFeed() != null) {
                if (FoodShotsDB.getInstance(activity)!!.allNewsFeed().all != null) {
                    activity.feedList.addAll(FoodShotsDB.getInstance(activity)!!.allNewsFeed().all.post)
                }
            }
        }

        // An unknown type, or a feed with no stored row, adds nothing and leaves feedList as it
        // was.
        activity.runOnUiThread(FcmServerDataUiRunnable(this))
    }
}
