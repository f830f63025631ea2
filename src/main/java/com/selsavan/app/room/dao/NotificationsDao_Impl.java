/*
 * Implements the empty NotificationsDao and only stores the RoomDatabase handed to its
 * constructor.
 */
package com.selsavan.app.room.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationsDao_Impl implements NotificationsDao {
  private final RoomDatabase __db;

  public NotificationsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
