package com.selsavan.app.room.dao;

import androidx.room.Dao;

// Notifications; no screen caches them yet.
@Dao
public interface NotificationsDao {
}
