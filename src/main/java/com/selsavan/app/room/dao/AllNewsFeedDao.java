package com.selsavan.app.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selsavan.app.model.AllNewsFeed;

// The cached All News feed: one row holding the whole list.
@Dao
public interface AllNewsFeedDao {

    // The first row, or null when nothing is cached.
    @Query("SELECT * FROM AllNews")
    AllNewsFeed getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AllNewsFeed allNewsFeed);

    @Query("DELETE FROM AllNews")
    void deleteAll();
}
