/*
 * Implements the empty MyNewsFeedDao and only stores the RoomDatabase passed to its constructor.
 */
package com.selsavan.app.room.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyNewsFeedDao_Impl implements MyNewsFeedDao {
  private final RoomDatabase __db;

  public MyNewsFeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
