/*
 * Replaces the stored copy of one feed with the snapshot of feedList taken when
 * SecondPostsCallback builds this task, with the feed picked by the intent's FEED_TYPE extra. The
 * stored row therefore holds every page loaded so far plus any ad placeholders.
 * SecondPostsCallback starts it on its own thread after each non-empty later page.
 */
package com.selsavan.app.activity

import com.selsavan.app.model.AllNewsFeed
import com.selsavan.app.model.BookmarksFeed
import com.selsavan.app.model.TrendingFeed
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.Utility

class SecondPostsSaveRunnable(val callback: SecondPostsCallback) : Runnable {
    // Copied where the callback builds this task, on the UI thread, so later pages can't change it mid-save.
    private val feedList = ArrayList(callback.activity.feedList)

    override fun run() {

        val type: String? = callback.activity.intent.getStringExtra(Utility.FEED_TYPE)
        // A type other than the three constants writes nothing.
        if (type == Utility.TRENDING) {
            if (FoodShotsDB.getInstance(callback.activity)!!.trending() != null) {
                if (FoodShotsDB.getInstance(callback.activity)!!.trending().all != null) {
                    // Deleting only when a row exists, then inserting, leaves the newest snapshot
                    // as the single stored row.
                    FoodShotsDB.getInstance(callback.activity)!!.trending().deleteAll()
                }
            }
            // The insert also runs when no row existed yet.
            FoodShotsDB.getInstance(callback.activity)!!.trending().insert(TrendingFeed(feedList))
        } else if (type == Utility.BOOKMARKS) {
            if (FoodShotsDB.getInstance(callback.activity)!!.bookmarks() != null) {
                if (FoodShotsDB.getInstance(callback.activity)!!.bookmarks().all != null) {
                    FoodShotsDB.getInstance(callback.activity)!!.bookmarks().deleteAll()
                }
            }
            FoodShotsDB.getInstance(callback.activity)!!.bookmarks().insert(BookmarksFeed(feedList))
        } else if (type == Utility.all_FEED) {
            if (FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed() != null) {
                if (FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed().all != null) {
                    FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed().deleteAll()
                }
            }
            FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed().insert(AllNewsFeed(feedList))
        }
    }

}
