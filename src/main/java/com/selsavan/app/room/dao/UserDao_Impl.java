/*
 * Implements UserDao against the user table. insert writes all eight fields of a User with INSERT
 * OR REPLACE inside a transaction, and getAll maps the first row back into a User. The insertion
 * adapter is built once in the constructor. Its bind order must match the column list in its
 * query, and getAll passes the User constructor arguments in that same order, from id through
 * referral.
 */
package com.selsavan.app.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selsavan.app.model.User;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflicting row overwrite the stored one instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `user`(`id`,`name`,`device_token`,`device_id`,`is_approved`,`device_type`,`interest`,`referral`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholders are numbered from 1 in the order of the column list above. is_approved is
        // bound as text like the other fields, and only referral is bound as a number.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getDevice_token());
        stmt.bindString(4, value.getDevice_id());
        stmt.bindString(5, value.is_approved());
        stmt.bindString(6, value.getDevice_type());
        stmt.bindString(7, value.getInterest());
        stmt.bindLong(8, value.getReferral());
      }
    };
  }

  @Override
  public void insert(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each index is looked up by name, so a missing column throws before any row is read, and
      // the physical column order does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeviceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "device_token");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfIsApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_approved");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "interest");
      final int _cursorIndexOfReferral = CursorUtil.getColumnIndexOrThrow(_cursor, "referral");
      final User _result;
      // An empty table leaves moveToFirst false and gives null; any rows after the first are
      // ignored.
      if (_cursor.moveToFirst()) {
        _result = new User(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfDeviceToken), _cursor.getString(_cursorIndexOfDeviceId),
            _cursor.getString(_cursorIndexOfIsApproved), _cursor.getString(_cursorIndexOfDeviceType),
            _cursor.getString(_cursorIndexOfInterest), _cursor.getInt(_cursorIndexOfReferral));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, so both are freed
      // even when mapping the row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
