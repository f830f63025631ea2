package com.selsavan.app.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selsavan.app.model.TrendingFeed;

// The cached Trending feed: one row holding the whole list.
@Dao
public interface TrendingFeedDao {

    // The first row, or null when nothing is cached.
    @Query("SELECT * FROM Trending")
    TrendingFeed getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TrendingFeed trendingFeed);

    @Query("DELETE FROM Trending")
    void deleteAll();
}
