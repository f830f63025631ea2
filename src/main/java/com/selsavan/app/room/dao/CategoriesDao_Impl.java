/*
 * Implements CategoriesDao on the categories table, whose column of the same name holds the
 * category list as text. Unlike the feed DAOs, it converts with Converter's category pair,
 * fromArrayListCategory on write and fromCategory on read, so a change to the list's element type
 * must keep those two in step.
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

import com.selsavan.app.model.CategoriesFeed;
import com.selsavan.app.model.Converter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoriesDao_Impl implements CategoriesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoriesFeed> __insertionAdapterOfCategoriesFeed;

  // The list column is stored as JSON text.
  private final Converter __converter = new Converter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoriesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoriesFeed = new EntityInsertionAdapter<CategoriesFeed>(__db) {
      @Override
      public String createQuery() {
        // The table and the column are both named categories; OR REPLACE follows the interface's
        // strategy.
        return "INSERT OR REPLACE INTO `categories`(`categories`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoriesFeed value) {
        // bindString throws on null, so fromArrayListCategory must yield text.
        stmt.bindString(1, __converter.fromArrayListCategory(value.getCategories()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM categories";
      }
    };
  }

  @Override
  public void insert(final CategoriesFeed categoriesFeed) {
    // Room's guard against blocking calls made where a suspending transaction is active but cannot
    // be joined.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoriesFeed.insert(categoriesFeed);
      __db.setTransactionSuccessful();
    } finally {
      // Rolls back unless setTransactionSuccessful ran, e.g. when insert throws.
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
      // Hands the statement back for reuse after the transaction, whether or not the delete
      // succeeded.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public CategoriesFeed getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM categories", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Throws IllegalArgumentException when the column is absent.
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final CategoriesFeed _result;
      if (_cursor.moveToFirst()) {
        _result = new CategoriesFeed(__converter.fromCategory(_cursor.getString(_cursorIndexOfCategories)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both steps run even if parsing throws, so neither the cursor nor the pooled query leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
