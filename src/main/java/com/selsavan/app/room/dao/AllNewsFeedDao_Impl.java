/*
 * Implements AllNewsFeedDao against the AllNews table, whose one mapped column, post, holds the
 * list as text through Converter. Writes run inside a transaction, and the insert and delete
 * statements are built once in the constructor.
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

import com.selsavan.app.model.AllNewsFeed;
import com.selsavan.app.model.Converter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AllNewsFeedDao_Impl implements AllNewsFeedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AllNewsFeed> __insertionAdapterOfAllNewsFeed;

  // The list column is stored as JSON text.
  private final Converter __converter = new Converter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AllNewsFeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAllNewsFeed = new EntityInsertionAdapter<AllNewsFeed>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the interface's REPLACE strategy; the single ? receives the post
        // text.
        return "INSERT OR REPLACE INTO `AllNews`(`post`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllNewsFeed value) {
        // bindString rejects null, so the converted text must not be null.
        stmt.bindString(1, __converter.fromArrayList(value.getPost()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM AllNews";
      }
    };
  }

  @Override
  public void insert(final AllNewsFeed allNewsFeed) {
    // Room's check fails if this blocking call is made from the context of a suspending
    // transaction that it cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllNewsFeed.insert(allNewsFeed);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran, so an insert that throws is
      // rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is returned to the shared statement only after the transaction ends, even
      // when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public AllNewsFeed getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AllNews", 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly, not copied into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPost = CursorUtil.getColumnIndexOrThrow(_cursor, "post");
      final AllNewsFeed _result;
      if (_cursor.moveToFirst()) {
        _result = new AllNewsFeed(__converter.fromString(_cursor.getString(_cursorIndexOfPost)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed first, then the query object goes back to RoomSQLiteQuery's pool.
      _statement.release();
    }
  }
}
