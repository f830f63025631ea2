/*
 * Implements BookmarksDao on the Bookmarks table, whose mapped column bookmarks stores the list as
 * text made by Converter and parsed back by it on read. Insert and delete each run in their own
 * transaction, and their SQL is compiled once, in the constructor.
 */
package com.selsavan.app.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsavan.app.model.BookmarksFeed;
import com.selsavan.app.model.Converter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarksDao_Impl implements BookmarksDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookmarksFeed> __insertionAdapterOfBookmarksFeed;

  // The list column is stored as JSON text.
  private final Converter __converter = new Converter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BookmarksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarksFeed = new EntityInsertionAdapter<BookmarksFeed>(__db) {
      @Override
      public String createQuery() {
        // Uses the same REPLACE strategy as the interface, with one placeholder that bind fills.
        return "INSERT OR REPLACE INTO `Bookmarks`(`bookmarks`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarksFeed value) {
        // Index 1 is that placeholder; bindString throws on null, so the converter must return
        // text.
        stmt.bindString(1, __converter.fromArrayList(value.getBookmarks()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Bookmarks";
      }
    };
  }

  @Override
  public void insert(final BookmarksFeed bookmarksFeed) {
    // Fails fast if called from a suspending-transaction context that this blocking call cannot
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarksFeed.insert(bookmarksFeed);
      // Without this call endTransaction rolls back; an insert that throws never reaches it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so the shared
    // statement is handed back even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public BookmarksFeed getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Bookmarks", 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used in place, with no copy, and is closed in the finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Throws IllegalArgumentException if the bookmarks column is missing.
      final int _cursorIndexOfBookmarks = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarks");
      final BookmarksFeed _result;
      if (_cursor.moveToFirst()) {
        _result = new BookmarksFeed(__converter.fromString(_cursor.getString(_cursorIndexOfBookmarks)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
