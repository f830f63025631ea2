package com.selsavan.app.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selsavan.app.model.User;

// The signed-in user, kept for offline starts.
@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    // The first row, or null when no user is stored.
    @Query("SELECT * FROM user")
    User getAll();
}
