package com.selsavan.app.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selsavan.app.model.CategoriesFeed;

// The cached categories: one row holding the whole list.
@Dao
public interface CategoriesDao {

    // The first row, or null when nothing is cached.
    @Query("SELECT * FROM categories")
    CategoriesFeed getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CategoriesFeed categoriesFeed);

    @Query("DELETE FROM categories")
    void deleteAll();
}
