/*
 * Maps user records between UserEntity objects and one SQLite table, reading rows through cursors
 * and writing ContentValues built from the entity's getters. Lookups go through DatabaseOps
 * queries whose cursors are read by small helpers that take one row or all rows and close the
 * cursor on every path, and most entry points first call Config.checkInitialized and return 0,
 * null or false when it fails. Saves test whether a row with the same user name and app key
 * exists, then update or insert it. Inserts, and updates unless the caller opts out, are followed
 * by syncUserCache, which pushes the new values into conversations and user-info listeners, and
 * the async variants chain the same steps through Task continuations.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.SqlBuilder;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserTable {
   /**
    * Column names, SQL fragments and log texts are built once at class load and used by index:
    * strings[18] is the table argument of every query, update and insert, strings[1] is the column
    * read into the user ID, and strings[3] and strings[2] are the user name and app key columns
    * that form the natural key.
    */
   private static final String[] strings;

   static {
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", ""};
      strings = new String[encoded.length];
      for(int i = 0; i < encoded.length; ++i) {
         strings[i] = decode(encoded[i]);
      }
   }

   // Undoes the string obfuscation: each char is XORed with a value cycling over five positions
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for(int i = 0; i < chars.length; ++i) {
         int slot = i % 5;
         chars[i] = (char)(chars[i] ^ (slot == 0 ? 92 : slot == 1 ? 108 : slot == 2 ? 57 : slot == 3 ? 62 : 124));
      }
      // Interning makes decoded entries equal by reference as well as by value.
      return new String(chars).intern();
   }

   /**
    * Returns the int in column from the first row only, or 0 when the cursor is null, empty or
    * can't move; the cursor is closed on both branches.
    */
   private static int readInt(Cursor cursor, String column) {
      int value = 0;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               value = cursor.getInt(cursor.getColumnIndex(column));
            }
         } finally {
            cursor.close();
         }

         return value;
      } else {
         if(cursor != null) {
            cursor.close();
         }

         return value;
      }
   }

   /**
    * Selects one column where keyColumn plus the fragment in strings[25] matches args, and returns
    * that column's int from the first matching row rather than a number of rows; with no match the
    * result is 0.
    */
   private static int countRows(String keyColumn, String[] args, String column) {
      return readInt(DatabaseOps.query(strings[18], new String[]{column}, keyColumn + strings[25], args, (String)null, (String)null), column);
   }

   /**
    * Runs on the caller's database handle instead of DatabaseOps and matches on user name alone,
    * so with the same name under two app keys whichever row comes first is returned; 0 means not
    * initialized or not found.
    */
   static long queryUserId(SQLiteDatabase database, String userName) {
      long userId = 0L;
      if(!Config.checkInitialized(strings[30])) {
         return userId;
      } else {
         Cursor cursor = database.query(strings[18], new String[]{strings[1]}, SqlBuilder.buildSelection(new String[]{strings[3]}), new String[]{userName}, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            try {
               if(cursor.moveToNext()) {
                  userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
               }
            } finally {
               cursor.close();
            }

            return userId;
         } else {
            if(cursor != null) {
               cursor.close();
            }

            return userId;
         }
      }
   }

   /**
    * Matches on both user name and app key, returning 0 when uninitialized or when no row matches.
    */
   static long findUserId(String userName, String appKey) {
      return !Config.checkInitialized(strings[33])?0L:readUserId(DatabaseOps.query(strings[18], new String[]{strings[1]}, SqlBuilder.buildSelection(new String[]{strings[3], strings[2]}), new String[]{userName, appKey}, (String)null, (String)null));
   }

   /**
    * The core profile columns are always written, while each flag adds one optional group, so an
    * update built with a flag off leaves that group's stored columns untouched. For example,
    * withBlacklist false and withNoDisturb false write neither strings[7] nor strings[4], and the
    * row keeps its old values there.
    */
   private static ContentValues toContentValues(UserEntity user, boolean withBlacklist, boolean withNoDisturb, boolean withNotes) {
      ContentValues values = new ContentValues();
      values.put(strings[1], Long.valueOf(user.getUserID()));
      values.put(strings[3], user.getUserName());
      values.put(strings[6], user.getNickname());
      values.put(strings[5], user.getSignature());
      values.put(strings[10], user.getGenderValue());
      values.put(strings[15], user.getProfileAttribute());
      values.put(strings[12], user.getRegion());
      values.put(strings[8], user.getAvatar());
      values.put(strings[2], user.getAppKey());
      values.put(strings[14], Integer.valueOf(user.getStar()));
      values.put(strings[17], user.getAddress());
      values.put(strings[9], Integer.valueOf(user.getmTime()));
      values.put(strings[13], user.getCustomField());
      if(withBlacklist) {
         values.put(strings[7], Integer.valueOf(user.getBlacklist()));
      }

      if(withNoDisturb) {
         values.put(strings[4], Integer.valueOf(user.getNoDisturb()));
      }

      if(withNotes) {
         // The friend flag is stored as 1 or 0; readUser treats only 1 as true.
         values.put(strings[16], Integer.valueOf(user.isFriend()?1:0));
         values.put(strings[11], user.getNotename());
         values.put(strings[0], user.getNoteText());
      }

      return values;
   }

   static Task<Boolean> updateById(final ContentValues values, final long userId) {
      // Updates the row keyed by user ID. On success it takes the user from UserInfoManager rather
      // than a caller's entity and syncs it; when the manager returns null, syncUserCache does
      // nothing, so the database changes but nothing is notified.
      return !Config.checkInitialized(strings[20])?Task.forResult(Boolean.valueOf(false)):DatabaseOps.update(strings[18], values, SqlBuilder.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(userId)}).continueWith(new Continuation() {
         @Override
         public final Object then(Task task) throws Exception {
            boolean updated = ((Boolean)task.getResult()).booleanValue();
            if(updated) {
               UserTable.syncUserCache(UserInfoManager.getInstance().getUser(userId), values);
            }

            return Boolean.valueOf(updated);
         }
      });
   }

   /**
    * A null user is logged and yields false without touching the database. Gender is derived
    * before the lookup, and when uninitialized the existence flag is simply false.
    */
   public static Task<Boolean> saveUser(final UserEntity user) {
      if(user == null) {
         ImLogger.severe(strings[23], strings[24]);
         return Task.forResult(Boolean.valueOf(false));
      } else {
         applyGender(user);
         String userName = user.getUserName();
         String appKey = user.getAppKey();
         Task existsTask = !Config.checkInitialized(strings[19])?Task.forResult(Boolean.valueOf(false)):DatabaseOps.queryAsync(new StringBuilder(strings[21]).append(SqlBuilder.buildSelection(new String[]{strings[3], strings[2]})).toString(), new String[]{userName, appKey}).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
               return Boolean.valueOf(UserTable.hasRecord((Cursor)task.getResult()));
            }
         });
         // The existence flag and the user go on to UserSaveContinuation, which receives them in
         // that order through this chain.
         return existsTask.continueWithTask(new UserSaveContinuation(user));
      }
   }

   /**
    * Returns false without a query when uninitialized or when userIds is null or empty, so no IN
    * selection is ever built from an empty set.
    */
   static Task<Boolean> updateByIds(final Collection<Long> userIds, final ContentValues values) {
      if(Config.checkInitialized(strings[20]) && userIds != null && !userIds.isEmpty()) {
         return DatabaseOps.update(strings[18], values, SqlBuilder.buildInSelection(strings[1], userIds), SqlBuilder.toArgs(userIds)).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
               // Every id in the collection is synced once the update reports success, including
               // ids whose rows may not have matched.
               if(((Boolean)task.getResult()).booleanValue()) {
                  for(Long userId : userIds) {
                     UserTable.syncUserCache(UserInfoManager.getInstance().getUser(userId.longValue()), values);
                  }
               }

               return (Boolean)task.getResult();
            }
         });
      } else {
         return Task.forResult(Boolean.valueOf(false));
      }
   }

   /**
    * Gives null when uninitialized or no row has this ID.
    */
   protected static UserEntity loadUser(long userId) {
      String selection = SqlBuilder.buildSelection(new String[]{strings[1]});
      String[] args = new String[]{String.valueOf(userId)};
      return !Config.checkInitialized(strings[19])?null:readFirstUser(DatabaseOps.query(strings[18], (String[])null, selection, args, (String)null, (String)null));
   }

   /**
    * The selection in strings[31] takes no arguments. The result is null only when uninitialized,
    * and an empty list when there are no rows.
    */
   static List<UserInfo> loadAllUsers() {
      return !Config.checkInitialized(strings[32])?null:readUserList(DatabaseOps.query(strings[18], (String[])null, strings[31], (String[])null, (String)null, (String)null));
   }

   /**
    * Puts each loaded user into the map under its ID, replacing the caller's placeholder; keys
    * with no matching row keep whatever value they had.
    */
   private static void readUsersInto(Cursor cursor, Map<Long, UserEntity> users) {
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               UserEntity user = readUser(cursor);
               users.put(user.getUserID(), user);
            }
         } finally {
            cursor.close();
         }
      } else if(cursor != null) {
         cursor.close();
      }

      users.values();
   }

   /**
    * The map's keys define the IN set of the query. When buildInSelection yields an empty string
    * the method logs twice and runs no query, leaving the map as it was.
    */
   static void loadUsers(Map<Long, UserEntity> users) {
      if(Config.checkInitialized(strings[29])) {
         Set<Long> userIds = users.keySet();
         String selection = SqlBuilder.buildInSelection(strings[1], userIds);
         String sql;
         if(TextUtils.isEmpty(selection)) {
            ImLogger.debug(strings[23], strings[28]);
            sql = null;
         } else {
            sql = (new StringBuilder(strings[27])).append(selection).toString();
         }

         if(sql == null) {
            ImLogger.warn(strings[23], strings[26]);
         } else {
            readUsersInto(DatabaseOps.rawQuery(sql, SqlBuilder.toArgs(userIds)), users);
         }
      }
   }

   /**
    * Reads the int column strings[42] from each row and keeps the last one, so it expects the
    * count-style query prefixed by strings[21]; true only when that value is above 0, and null or
    * empty cursors give false.
    */
   static boolean hasRecord(Cursor cursor) {
      int count = 0;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               count = cursor.getInt(cursor.getColumnIndex(strings[42]));
            }
         } finally {
            cursor.close();
         }
      } else if(cursor != null) {
         cursor.close();
      }

      return count > 0;
   }

   /**
    * Blocking form of saveUser, used row by row inside a transaction. When the existence check
    * can't run, or the cursor is null, exists stays false and the user goes down the insert
    * branch.
    */
   static boolean saveUserSync(UserEntity user, boolean updateCache, boolean withBlacklist, boolean withNoDisturb, boolean withNotes) {
      boolean saved = false;
      if(user == null) {
         ImLogger.severe(strings[23], strings[22]);
         return saved;
      } else {
         applyGender(user);
         String userName = user.getUserName();
         String appKey = user.getAppKey();
         String sql = new StringBuilder(strings[21]).append(SqlBuilder.buildSelection(new String[]{strings[3], strings[2]})).toString();
         String[] args = new String[]{userName, appKey};
         boolean exists = false;
         if(Config.checkInitialized(strings[19])) {
            Cursor cursor = DatabaseOps.rawQuery(sql, args);
            if(cursor != null) {
               exists = hasRecord(cursor);
            }
         }

         if(exists) {
            if(Config.checkInitialized(strings[20])) {
               ContentValues values = toContentValues(user, withBlacklist, withNoDisturb, withNotes);
               // The update matches on name and app key and writes only the column groups chosen
               // by the flags; the cache is synced only when updateCache is true.
               saved = DatabaseOps.updateSync(strings[18], values, SqlBuilder.buildSelection(new String[]{strings[3], strings[2]}), new String[]{user.getUserName(), user.getAppKey()});
               if(saved && updateCache) {
                  syncUserCache(user, values);
               }
            }

            return saved;
         } else {
            // New rows always get every column group, whatever the flags were.
            ContentValues values = toContentValues(user, true, true, true);
            long rowId = DatabaseOps.insertRow(strings[18], values);
            // After an insert the cache is synced even when updateCache is false; insertRow
            // reports failure as a value of 0 or below, for example -1, which makes this return
            // false.
            if(rowId > 0L) {
               syncUserCache(user, values);
            }

            if(rowId > 0L) {
               saved = true;
            } else {
               saved = false;
            }

            return saved;
         }
      }
   }

   /**
    * Runs with no initialization check and writes every column group. The continuation hands back
    * the original task, so the caller still gets the new row ID, and the cache is synced only when
    * that ID is positive.
    */
   protected static Task<Long> insertUser(final UserEntity user) {
      final ContentValues values = toContentValues(user, true, true, true);
      return DatabaseOps.insert(strings[18], values).continueWithTask(new Continuation() {
         @Override
         public final Object then(Task task) throws Exception {
            if(((Long)task.getResult()).longValue() > 0L) {
               UserTable.syncUserCache(user, values);
            }

            return task;
         }
      });
   }

   /**
    * Gives false without touching the database when uninitialized or when user is null; otherwise
    * the update matches on name and app key and syncs only when both the update succeeded and
    * updateCache is true.
    */
   protected static Task<Boolean> updateUser(final UserEntity user, final boolean updateCache, boolean withBlacklist, boolean withNoDisturb, boolean withNotes) {
      if(Config.checkInitialized(strings[20]) && user != null) {
         final ContentValues values = toContentValues(user, withBlacklist, withNoDisturb, withNotes);
         return DatabaseOps.update(strings[18], values, SqlBuilder.buildSelection(new String[]{strings[3], strings[2]}), new String[]{user.getUserName(), user.getAppKey()}).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
               boolean updated = ((Boolean)task.getResult()).booleanValue();
               if(updated && updateCache) {
                  UserTable.syncUserCache(user, values);
               }

               return Boolean.valueOf(updated);
            }
         });
      }

      return Task.forResult(Boolean.valueOf(false));
   }

   /**
    * Builds a user from the cursor's current row without moving it. The raw gender value is set
    * first and then turned into the enum by applyGender.
    */
   private static UserEntity readUser(Cursor cursor) {
      if(cursor == null) {
         return null;
      } else {
         UserEntity user = new UserEntity();
         user.setUserID(cursor.getLong(cursor.getColumnIndex(strings[1])));
         user.setUserName(cursor.getString(cursor.getColumnIndex(strings[3])));
         user.setNickname(cursor.getString(cursor.getColumnIndex(strings[6])));
         user.setNotename(cursor.getString(cursor.getColumnIndex(strings[11])));
         user.setNoteText(cursor.getString(cursor.getColumnIndex(strings[0])));
         user.setSignature(cursor.getString(cursor.getColumnIndex(strings[5])));
         user.setProfileAttribute(cursor.getString(cursor.getColumnIndex(strings[15])));
         user.setRegion(cursor.getString(cursor.getColumnIndex(strings[12])));
         user.setAddress(cursor.getString(cursor.getColumnIndex(strings[17])));
         user.setStar(cursor.getInt(cursor.getColumnIndex(strings[14])));
         user.setBlacklist(cursor.getInt(cursor.getColumnIndex(strings[7])));
         user.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[4])));
         String genderValue = cursor.getString(cursor.getColumnIndex(strings[10]));
         boolean isFriend;
         if(cursor.getInt(cursor.getColumnIndex(strings[16])) == 1) {
            isFriend = true;
         } else {
            isFriend = false;
         }

         user.setFriend(isFriend);
         user.setCustomField(cursor.getString(cursor.getColumnIndex(strings[13])));
         user.setGenderValue(genderValue);
         applyGender(user);
         user.setAvatar(cursor.getString(cursor.getColumnIndex(strings[8])));
         user.setmTime(cursor.getInt(cursor.getColumnIndex(strings[9])));
         // A row with an empty app key is given the current app key in memory, and when
         // initialized with a non-null name the same key is written back asynchronously to all
         // rows with that user name; the method returns without waiting for that write.
         String appKey = cursor.getString(cursor.getColumnIndex(strings[2]));
         if(TextUtils.isEmpty(appKey)) {
            user.setAppKey(JCoreInterface.getAppKey());
            String userName = user.getUserName();
            if(Config.checkInitialized(strings[35])) {
               if(userName == null) {
                  ImLogger.error(strings[23], strings[36]);
               } else {
                  ContentValues values = new ContentValues();
                  values.put(strings[2], JCoreInterface.getAppKey());
                  DatabaseOps.update(strings[18], values, SqlBuilder.buildSelection(new String[]{strings[3]}), new String[]{userName});
                  return user;
               }
            }

            Task.forResult(Boolean.valueOf(false));
         } else {
            user.setAppKey(appKey);
         }

         return user;
      }
   }

   /**
    * Returns the first row's string, or "" when no row exists; a NULL column still comes back as
    * null from getString.
    */
   private static String readString(Cursor cursor, String column) {
      String value = "";
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               value = cursor.getString(cursor.getColumnIndex(column));
            }
         } finally {
            cursor.close();
         }

         return value;
      } else {
         if(cursor != null) {
            cursor.close();
         }

         return value;
      }
   }

   private static String queryString(String keyColumn, String[] args, String column) {
      return readString(DatabaseOps.query(strings[18], new String[]{column}, keyColumn + strings[25], args, (String)null, (String)null), column);
   }

   /**
    * Does nothing for a null user. The display-name decision below reads note name and nickname
    * only from values, falling back to the stored row, which already holds the new write.
    */
   private static void syncUserCache(final UserEntity user, final ContentValues values) {
      if(user != null) {
         String userName = user.getUserName();
         String appKey = user.getAppKey();
         long userId = user.getUserID();
         String displayName = values.getAsString(strings[6]);
         String notename = values.getAsString(strings[11]);
         boolean updateDisplayName;
         // The note name wins over the nickname as the conversation title
         if(TextUtils.isEmpty(notename)) {
            if(!TextUtils.isEmpty(displayName)) {
               // With a nickname present, it becomes the conversation title only when the stored
               // note name is empty, so an existing note name keeps precedence.
               if(TextUtils.isEmpty(queryString(strings[1], new String[]{String.valueOf(userId)}, strings[11]))) {
                  ImLogger.debug(strings[23], strings[38]);
                  updateDisplayName = true;
               } else {
                  updateDisplayName = false;
               }
            } else if(notename != null) {
               String storedNickname = queryString(strings[1], new String[]{String.valueOf(userId)}, strings[6]);
               if(!TextUtils.isEmpty(storedNickname)) {
                  ImLogger.debug(strings[23], strings[40]);
                  updateDisplayName = true;
               } else {
                  updateDisplayName = false;
                  storedNickname = null;
               }

               displayName = storedNickname;
            } else {
               displayName = null;
               updateDisplayName = false;
            }
         } else {
            ImLogger.debug(strings[23], strings[41]);
            updateDisplayName = true;
            displayName = notename;
         }

         if(updateDisplayName) {
            ImLogger.debug(strings[23], (new StringBuilder(strings[37])).append(displayName).toString());
            ConversationManager.getInstance().updateConversationDisplayName(ConversationType.single, userName, appKey, displayName);
         }

         // A non-null avatar file sets the single conversation's extra to its absolute path.
         if(user.getAvatarFile() != null) {
            ImLogger.debug(strings[23], (new StringBuilder(strings[39])).append(user.getAvatarFile()).toString());
            ConversationManager.getInstance().updateConversationExtra(ConversationType.single, userName, appKey, user.getAvatarFile().getAbsolutePath());
         }

         ConversationManager.getInstance().updateUserInfo(userName, appKey, values);
         // The no-disturb listener fires only when the no-disturb key was written, which
         // toContentValues does only with withNoDisturb set.
         if(values.containsKey(strings[4])) {
            AppContext.onNoDisturbChanged();
         }

         UserInfoHelper.onUserInfoChanged(userName, appKey, userId);
      }
   }

   /**
    * Returns a two-element array of user name and app key, both null when no row matches, or null
    * instead of an array when uninitialized.
    */
   static String[] loadUserKeys(long userId) {
      String selection = SqlBuilder.buildSelection(new String[]{strings[1]});
      String[] args = new String[]{String.valueOf(userId)};
      return !Config.checkInitialized(strings[34])?null:readUserKeys(DatabaseOps.query(strings[18], new String[]{strings[3], strings[2]}, selection, args, (String)null, (String)null));
   }

   /**
    * Reads the stored blacklist value for the ID, 0 when no row exists.
    */
   static int getBlacklist(long userId) {
      return countRows(strings[1], new String[]{String.valueOf(userId)}, strings[7]);
   }

   /**
    * Walks every row, so with several matches the user read from the last row is the one returned.
    */
   private static UserEntity readFirstUser(Cursor cursor) {
      UserEntity user = null;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               user = readUser(cursor);
            }
         } finally {
            cursor.close();
         }

         return user;
      } else {
         if(cursor != null) {
            cursor.close();
         }

         return user;
      }
   }

   /**
    * Sets the gender enum from the stored gender value; a value matching none of the branches
    * leaves the gender as it was.
    */
   private static void applyGender(UserEntity user) {
      String genderValue = user.getGenderValue();
      if(genderValue.equals("")) {
         user.setGender(UserInfo.Gender.unknown);
      } else if(genderValue.equals("")) {
         user.setGender(UserInfo.Gender.male);
      } else if(genderValue.equals("")) {
         user.setGender(UserInfo.Gender.female);
      }

   }

   /**
    * Stored no-disturb value for the ID, or 0 when absent.
    */
   static int getNoDisturb(long userId) {
      return countRows(strings[1], new String[]{String.valueOf(userId)}, strings[4]);
   }

   /**
    * Stored friend flag, 1 for a friend, or 0 when absent.
    */
   static int getFriendFlag(long userId) {
      return countRows(strings[1], new String[]{String.valueOf(userId)}, strings[16]);
   }

   /**
    * The array always has length 2: index 0 is the user name and index 1 the app key.
    */
   private static String[] readUserKeys(Cursor cursor) {
      String[] keys = new String[2];
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               keys[0] = cursor.getString(cursor.getColumnIndex(strings[3]));
               keys[1] = cursor.getString(cursor.getColumnIndex(strings[2]));
            }
         } finally {
            cursor.close();
         }
      } else if(cursor != null) {
         cursor.close();
      }

      return keys;
   }

   /**
    * User ID from the first row, or 0 when there is none.
    */
   private static long readUserId(Cursor cursor) {
      long userId = 0L;
      if(cursor != null && cursor.getCount() > 0) {
         try {
            if(cursor.moveToNext()) {
               userId = cursor.getLong(cursor.getColumnIndex(strings[1]));
            }
         } finally {
            cursor.close();
         }

         return userId;
      } else {
         if(cursor != null) {
            cursor.close();
         }

         return userId;
      }
   }

   /**
    * "" when no row exists; null when the row exists but the note name column is NULL.
    */
   static String getNotename(long userId) {
      return queryString(strings[1], new String[]{String.valueOf(userId)}, strings[11]);
   }

   static String getNoteText(long userId) {
      return queryString(strings[1], new String[]{String.valueOf(userId)}, strings[0]);
   }

   /**
    * Never returns null; each row becomes one entry in cursor order.
    */
   private static List<UserInfo> readUserList(Cursor cursor) {
      List<UserInfo> users = new ArrayList<>();
      if(cursor != null && cursor.getCount() > 0) {
         try {
            while(cursor.moveToNext()) {
               UserInfo user = readUser(cursor);
               users.add(user);
            }
         } finally {
            cursor.close();
         }
      } else if(cursor != null) {
         cursor.close();
      }

      return users;
   }
}
