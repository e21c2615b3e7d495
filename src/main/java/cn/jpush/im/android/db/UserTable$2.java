package cn.jpush.im.android.db;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.db.core.DbTransaction;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.progress.ImLogger;

import java.util.List;

final class UserTable$2 implements DatabaseOps.TransactionTask {
   private static final String[] strings;

   static {
      String[] encoded = new String[]{"", "", ""};
      strings = new String[encoded.length];
      for(int i = 0; i < encoded.length; ++i) {
         strings[i] = decode(encoded[i]);
      }
   }

   final List val$users;
   final boolean val$updateCache;
   final boolean val$withBlacklist;
   final boolean val$withNoDisturb;
   final boolean val$withNotes;

   UserTable$2(List users, boolean updateCache, boolean withBlacklist, boolean withNoDisturb, boolean withNotes) {
      this.val$users = users;
      this.val$updateCache = updateCache;
      this.val$withBlacklist = withBlacklist;
      this.val$withNoDisturb = withNoDisturb;
      this.val$withNotes = withNotes;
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
      for(UserEntity user : (List<UserEntity>)this.val$users) {
         UserTable.saveUserSync(user, this.val$updateCache, this.val$withBlacklist, this.val$withNoDisturb, this.val$withNotes);
      }

      ImLogger.debug(strings[1], strings[2]);
      return null;
   }
}
