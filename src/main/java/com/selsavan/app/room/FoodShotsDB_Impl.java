/*
 * Implements the FoodShotsDB Room database: it defines the SQL schema of seven entity tables,
 * hands Room an open helper that creates, validates and opens them, and lazily builds one instance
 * of each DAO. Room calls createOpenHelper once; the delegate then runs createAllTables for a new
 * file or validateMigration after a migration, and onOpen stores the connection and starts
 * invalidation tracking. Writes to the tables listed in createInvalidationTracker notify observers
 * of those tables. clearAllTables empties every table in one transaction and then compacts the
 * file.
 */
package com.selsavan.app.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selsavan.app.room.dao.AllNewsFeedDao;
import com.selsavan.app.room.dao.AllNewsFeedDao_Impl;
import com.selsavan.app.room.dao.BookmarksDao;
import com.selsavan.app.room.dao.BookmarksDao_Impl;
import com.selsavan.app.room.dao.CategoriesDao;
import com.selsavan.app.room.dao.CategoriesDao_Impl;
import com.selsavan.app.room.dao.MyNewsFeedDao;
import com.selsavan.app.room.dao.MyNewsFeedDao_Impl;
import com.selsavan.app.room.dao.NotificationsDao;
import com.selsavan.app.room.dao.NotificationsDao_Impl;
import com.selsavan.app.room.dao.TrendingFeedDao;
import com.selsavan.app.room.dao.TrendingFeedDao_Impl;
import com.selsavan.app.room.dao.UserDao;
import com.selsavan.app.room.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FoodShotsDB_Impl extends FoodShotsDB {
  // Each DAO field starts null and is set once by its getter, under the lock on this database;
  // volatile lets a thread that reads it outside the lock see a fully built instance.
  private volatile AllNewsFeedDao _allNewsFeedDao;

  private volatile MyNewsFeedDao _myNewsFeedDao;

  private volatile BookmarksDao _bookmarksDao;

  private volatile TrendingFeedDao _trendingFeedDao;

  private volatile UserDao _userDao;

  private volatile NotificationsDao _notificationsDao;

  private volatile CategoriesDao _categoriesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(5) gives the schema version; the two strings after the delegate are the identity
    // hash and the legacy hash that RoomOpenHelper compares against the hash stored in
    // room_master_table when opening an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every content table holds one TEXT NOT NULL column that is also the primary key, so each
        // distinct value is stored at most once and inserting a duplicate value conflicts with the
        // existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AllNews` (`post` TEXT NOT NULL, PRIMARY KEY(`post`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyNews` (`myNewsFeed` TEXT NOT NULL, PRIMARY KEY(`myNewsFeed`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmarks` (`bookmarks` TEXT NOT NULL, PRIMARY KEY(`bookmarks`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`categories` TEXT NOT NULL, PRIMARY KEY(`categories`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Trending` (`trendingFeed` TEXT NOT NULL, PRIMARY KEY(`trendingFeed`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`notification_post` TEXT NOT NULL, PRIMARY KEY(`notification_post`))");
        // The user table is the only one with several columns; id is the key and referral is the
        // only INTEGER column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `device_token` TEXT NOT NULL, `device_id` TEXT NOT NULL, `is_approved` TEXT NOT NULL, `device_type` TEXT NOT NULL, `interest` TEXT NOT NULL, `referral` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table; INSERT OR REPLACE with the fixed id 42 keeps a single row
        // whose hash must equal the identity hash passed to RoomOpenHelper below, or Room rejects
        // the file on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7952a90c1a1f211c1f20e4217705c893\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AllNews`");
        _db.execSQL("DROP TABLE IF EXISTS `MyNews`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmarks`");
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
        _db.execSQL("DROP TABLE IF EXISTS `Trending`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAllNews = new HashMap<String, TableInfo.Column>(1);
        // Column arguments are name, SQL type, not-null flag and position in the primary key,
        // where 1 is the first key column and 0 means not in the key.
        _columnsAllNews.put("post", new TableInfo.Column("post", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllNews = new TableInfo("AllNews", _columnsAllNews, _foreignKeysAllNews, _indicesAllNews);
        final TableInfo _existingAllNews = TableInfo.read(_db, "AllNews");
        if (! _infoAllNews.equals(_existingAllNews)) {
          throw new IllegalStateException("Migration didn't properly handle AllNews(com.selsavan.app.model.AllNewsFeed).\n"
                  + " Expected:\n" + _infoAllNews + "\n"
                  + " Found:\n" + _existingAllNews);
        }
        final HashMap<String, TableInfo.Column> _columnsMyNews = new HashMap<String, TableInfo.Column>(1);
        _columnsMyNews.put("myNewsFeed", new TableInfo.Column("myNewsFeed", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyNews = new TableInfo("MyNews", _columnsMyNews, _foreignKeysMyNews, _indicesMyNews);
        final TableInfo _existingMyNews = TableInfo.read(_db, "MyNews");
        if (! _infoMyNews.equals(_existingMyNews)) {
          throw new IllegalStateException("Migration didn't properly handle MyNews(com.selsavan.app.model.MyNewsFeed).\n"
                  + " Expected:\n" + _infoMyNews + "\n"
                  + " Found:\n" + _existingMyNews);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(1);
        _columnsBookmarks.put("bookmarks", new TableInfo.Column("bookmarks", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarks = new TableInfo("Bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "Bookmarks");
        if (! _infoBookmarks.equals(_existingBookmarks)) {
          throw new IllegalStateException("Migration didn't properly handle Bookmarks(com.selsavan.app.model.BookmarksFeed).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(1);
        _columnsCategories.put("categories", new TableInfo.Column("categories", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(_db, "categories");
        if (! _infoCategories.equals(_existingCategories)) {
          throw new IllegalStateException("Migration didn't properly handle categories(com.selsavan.app.model.CategoriesFeed).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsTrending = new HashMap<String, TableInfo.Column>(1);
        _columnsTrending.put("trendingFeed", new TableInfo.Column("trendingFeed", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrending = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrending = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrending = new TableInfo("Trending", _columnsTrending, _foreignKeysTrending, _indicesTrending);
        final TableInfo _existingTrending = TableInfo.read(_db, "Trending");
        if (! _infoTrending.equals(_existingTrending)) {
          throw new IllegalStateException("Migration didn't properly handle Trending(com.selsavan.app.model.TrendingFeed).\n"
                  + " Expected:\n" + _infoTrending + "\n"
                  + " Found:\n" + _existingTrending);
        }
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(1);
        _columnsNotifications.put("notification_post", new TableInfo.Column("notification_post", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
        if (! _infoNotifications.equals(_existingNotifications)) {
          throw new IllegalStateException("Migration didn't properly handle notifications(com.selsavan.app.model.NotificationResponse).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        // Only id carries key position 1; the other seven columns use 0, matching the
        // single-column PRIMARY KEY(`id`) in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsUser.put("device_token", new TableInfo.Column("device_token", "TEXT", true, 0));
        _columnsUser.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0));
        _columnsUser.put("is_approved", new TableInfo.Column("is_approved", "TEXT", true, 0));
        _columnsUser.put("device_type", new TableInfo.Column("device_type", "TEXT", true, 0));
        _columnsUser.put("interest", new TableInfo.Column("interest", "TEXT", true, 0));
        _columnsUser.put("referral", new TableInfo.Column("referral", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.selsavan.app.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "7952a90c1a1f211c1f20e4217705c893", "c172c4c17c2d7eacfd9a92024ef5a3ea");
    // The open helper uses the file name and context Room was configured with and the callback
    // above, and the factory from the configuration builds the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names here must match those created above; observers registered for a name are told
    // when a write touches that table.
    return new InvalidationTracker(this, "AllNews","MyNews","Bookmarks","categories","Trending","notifications","user");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AllNews`");
      _db.execSQL("DELETE FROM `MyNews`");
      _db.execSQL("DELETE FROM `Bookmarks`");
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `Trending`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `user`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended first. Then a full WAL checkpoint moves the deletions into the
      // main file, and VACUUM, which SQLite refuses inside a transaction, runs only when no outer
      // transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AllNewsFeedDao allNewsFeed() {
    if (_allNewsFeedDao != null) {
      return _allNewsFeedDao;
    } else {
      synchronized(this) {
        if(_allNewsFeedDao == null) {
          _allNewsFeedDao = new AllNewsFeedDao_Impl(this);
        }
        return _allNewsFeedDao;
      }
    }
  }

  @Override
  public MyNewsFeedDao myNewsFeed() {
    if (_myNewsFeedDao != null) {
      return _myNewsFeedDao;
    } else {
      synchronized(this) {
        if(_myNewsFeedDao == null) {
          _myNewsFeedDao = new MyNewsFeedDao_Impl(this);
        }
        return _myNewsFeedDao;
      }
    }
  }

  @Override
  public BookmarksDao bookmarks() {
    if (_bookmarksDao != null) {
      return _bookmarksDao;
    } else {
      synchronized(this) {
        if(_bookmarksDao == null) {
          _bookmarksDao = new BookmarksDao_Impl(this);
        }
        return _bookmarksDao;
      }
    }
  }

  @Override
  public TrendingFeedDao trending() {
    if (_trendingFeedDao != null) {
      return _trendingFeedDao;
    } else {
      synchronized(this) {
        if(_trendingFeedDao == null) {
          _trendingFeedDao = new TrendingFeedDao_Impl(this);
        }
        return _trendingFeedDao;
      }
    }
  }

  @Override
  public UserDao user() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public NotificationsDao notification() {
    if (_notificationsDao != null) {
      return _notificationsDao;
    } else {
      synchronized(this) {
        if(_notificationsDao == null) {
          _notificationsDao = new NotificationsDao_Impl(this);
        }
        return _notificationsDao;
      }
    }
  }

  @Override
  public CategoriesDao category() {
    if (_categoriesDao != null) {
      return _categoriesDao;
    } else {
      synchronized(this) {
        if(_categoriesDao == null) {
          _categoriesDao = new CategoriesDao_Impl(this);
        }
        return _categoriesDao;
      }
    }
  }
}
