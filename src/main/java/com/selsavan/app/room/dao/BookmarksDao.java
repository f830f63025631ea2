package com.selsavan.app.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selsavan.app.model.BookmarksFeed;

// The cached Bookmarks feed: one row holding the whole list.
@Dao
public interface BookmarksDao {

    // The first row, or null when nothing is cached.
    @Query("SELECT * FROM Bookmarks")
    BookmarksFeed getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookmarksFeed bookmarksFeed);

    @Query("DELETE FROM Bookmarks")
    void deleteAll();
}
