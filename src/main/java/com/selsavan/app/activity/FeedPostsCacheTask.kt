/*
 * Runs off the UI thread to store the feed list that FeedPostsCallback has just shown, so that
 * FeedServerDataTask can show it on a later start. It picks one of three Room tables by the
 * activity's feed-type extra, clears that table's old row if one exists, and inserts a single
 * wrapper that holds the whole list.
 */
package com.selsavan.app.activity

import com.selsavan.app.model.AllNewsFeed
import com.selsavan.app.model.BookmarksFeed
import com.selsavan.app.model.TrendingFeed
import com.selsavan.app.room.FoodShotsDB
import com.selsavan.app.utils.Utility

// Replaces the cached feed of the current feed type with the loaded list
class FeedPostsCacheTask internal constructor(private val callback: FeedPostsCallback) : Runnable {
    // Copied where the callback builds this task, on the UI thread, so later pages can't change it mid-save.
    private val feedList = ArrayList(callback.activity.feedList)

    override fun run() {
        // Any feed type other than the three checked below writes nothing.
        val feedtype = callback.activity.intent.getStringExtra(Utility.FEED_TYPE)
        if (feedtype == Utility.TRENDING) {
            if (FoodShotsDB.getInstance(callback.activity)!!.trending() != null) {
                if (FoodShotsDB.getInstance(callback.activity)!!.trending().getAll() != null) {
                    // The delete runs before the insert so that only the list inserted next
                    // remains; a null from getAll means nothing is cached yet, so there is nothing
                    // to clear.
                    FoodShotsDB.getInstance(callback.activity)!!.trending().deleteAll()
                }
            }
            FoodShotsDB.getInstance(callback.activity)!!.trending().insert(TrendingFeed(feedList))
        } else if (feedtype == Utility.BOOKMARKS) {
            if (FoodShotsDB.getInstance(callback.activity)!!.bookmarks() != null) {
                if (FoodShotsDB.getInstance(callback.activity)!!.bookmarks().getAll() != null) {
                    FoodShotsDB.getInstance(callback.activity)!!.bookmarks().deleteAll()
                }
            }
            FoodShotsDB.getInstance(callback.activity)!!.bookmarks().insert(BookmarksFeed(feedList))
        } else if (feedtype == Utility.all_FEED) {
            if (FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed() != null) {
                if (FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed().getAll() != null) {
                    FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed().deleteAll()
                }
            }
            FoodShotsDB.getInstance(callback.activity)!!.allNewsFeed().insert(AllNewsFeed(feedList))
        }
    }
}
