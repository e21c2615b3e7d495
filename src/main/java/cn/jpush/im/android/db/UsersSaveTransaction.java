/*
 * Saves a batch of users inside one database transaction by calling UserTable.saveUserSync for
 * each user with the same four flags, logging before and after the loop. The per-user results are
 * discarded and the transaction body returns null.
 */
package cn.jpush.im.android.db;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.db.core.DbTransaction;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.progress.ImLogger;

import java.util.List;

final class UsersSaveTransaction implements DatabaseOps.TransactionTask {
   private static final String[] strings;

   static {
      String[] encoded = new String[]{"", "", ""};
      strings = new String[encoded.length];
      for(int i = 0; i < encoded.length; ++i) {
         strings[i] = decode(encoded[i]);
      }
   }

   /**
    * Stored as given, so changes to the list before the transaction runs show up in the batch.
    */
   final List<UserEntity> users;
   final boolean updateCache;
   final boolean withBlacklist;
   final boolean withNoDisturb;
   final boolean withNotes;

   UsersSaveTransaction(List<UserEntity> users, boolean updateCache, boolean withBlacklist, boolean withNoDisturb, boolean withNotes) {
      this.users = users;
      this.updateCache = updateCache;
      this.withBlacklist = withBlacklist;
      this.withNoDisturb = withNoDisturb;
      this.withNotes = withNotes;
   }

   // Undoes the string obfuscation: each char is XORed with a value cycling over five positions
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for(int i = 0; i < chars.length; ++i) {
         int slot = i % 5;
         chars[i] = (char)(chars[i] ^ (slot == 0 ? 121 : slot == 1 ? 1 : slot == 2 ? 105 : slot == 3 ? 4 : 26));
      }
      return new String(chars).intern();
   }

   @Override
   public final Object execInTransaction(DbTransaction transaction) throws JMessageException {
      ImLogger.debug(strings[1], strings[0]);
      // Users are saved one after another; a save that returns false does not stop the loop or
      // abort the transaction.
      for(UserEntity user : this.users) {
         UserTable.saveUserSync(user, this.updateCache, this.withBlacklist, this.withNoDisturb, this.withNotes);
      }

      ImLogger.debug(strings[1], strings[2]);
      return null;
   }
}
