/*
 * Opens one Room database, foodshots.db, per process and exposes one DAO per cache through the
 * abstract accessors, which Room implements. The builder keeps Room's default checks, so a DAO
 * query or transaction on the main thread throws, and callers must work on a background thread.
 */
package com.selsavan.app.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.selsavan.app.model.AllNewsFeed;
import com.selsavan.app.model.BookmarksFeed;
import com.selsavan.app.model.CategoriesFeed;
import com.selsavan.app.model.MyNewsFeed;
import com.selsavan.app.model.NotificationResponse;
import com.selsavan.app.model.TrendingFeed;
import com.selsavan.app.model.User;
import com.selsavan.app.room.dao.AllNewsFeedDao;
import com.selsavan.app.room.dao.BookmarksDao;
import com.selsavan.app.room.dao.CategoriesDao;
import com.selsavan.app.room.dao.MyNewsFeedDao;
import com.selsavan.app.room.dao.NotificationsDao;
import com.selsavan.app.room.dao.TrendingFeedDao;
import com.selsavan.app.room.dao.UserDao;

/**
 * The app's offline cache. Room's annotation processor does not run on it: FoodShotsDB_Impl and
 * the dao *_Impl classes are written out in the processor's form.
 */
@Database(entities = {AllNewsFeed.class, MyNewsFeed.class, BookmarksFeed.class, CategoriesFeed.class,
        TrendingFeed.class, NotificationResponse.class, User.class}, version = 5, exportSchema = false)
public abstract class FoodShotsDB extends RoomDatabase {

    // Guarded by the synchronized getInstance, so two threads cannot open two databases.
    private static FoodShotsDB instance;

    // One database for the whole process, opened on first use.
    public static synchronized FoodShotsDB getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the database from holding the first caller's activity.
            // No migration or fallback is added, so opening a file written at a version other than
            // 5 makes Room throw.
            instance = Room.databaseBuilder(context.getApplicationContext(), FoodShotsDB.class, "foodshots.db").build();
        }
        return instance;
    }

    public abstract AllNewsFeedDao allNewsFeed();

    public abstract MyNewsFeedDao myNewsFeed();

    public abstract BookmarksDao bookmarks();

    public abstract TrendingFeedDao trending();

    public abstract UserDao user();

    public abstract NotificationsDao notification();

    public abstract CategoriesDao category();
}
