/*
 * Implements TrendingFeedDao against the Trending table, whose single column trendingFeed holds
 * the whole list as one string made by Converter. insert turns the list into text with
 * fromArrayList and runs INSERT OR REPLACE inside a transaction. getAll rebuilds a TrendingFeed
 * from the first row with fromString. deleteAll empties the table through a reused statement. The
 * insertion adapter and the delete statement are built once in the constructor and share the same
 * RoomDatabase and Converter.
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

import com.selsavan.app.model.TrendingFeed;
import com.selsavan.app.model.Converter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrendingFeedDao_Impl implements TrendingFeedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrendingFeed> __insertionAdapterOfTrendingFeed;

  // The list column is stored as JSON text.
  private final Converter __converter = new Converter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrendingFeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingFeed = new EntityInsertionAdapter<TrendingFeed>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Trending`(`trendingFeed`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingFeed value) {
        // The whole list becomes the one string bound to the single placeholder, so each insert
        // stores the complete feed in a single row.
        stmt.bindString(1, __converter.fromArrayList(value.getTrendingFeed()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Trending";
      }
    };
  }

  @Override
  public void insert(final TrendingFeed trendingFeed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrendingFeed.insert(trendingFeed);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, after
    // endTransaction, so it returns for reuse even when the delete throws.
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
  public TrendingFeed getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Trending", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTrendingFeed = CursorUtil.getColumnIndexOrThrow(_cursor, "trendingFeed");
      final TrendingFeed _result;
      // moveToFirst is false on an empty result, which is the null case; rows after the first are
      // never visited.
      if (_cursor.moveToFirst()) {
        _result = new TrendingFeed(__converter.fromString(_cursor.getString(_cursorIndexOfTrendingFeed)));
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
