package com.selsavan.app.room.dao;

import androidx.room.Dao;

// The cached My Feed; no screen reads or writes it yet.
@Dao
public interface MyNewsFeedDao {
}
