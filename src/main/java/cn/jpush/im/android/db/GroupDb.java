/*
 * Reads and writes rows of the group table through DatabaseOps, turning cursor rows into
 * GroupInfo2 objects and GroupInfo2 fields into ContentValues. Most public methods first call
 * Config.checkInitialized and return null, 0, false or a false Task when it fails. After a
 * single-group or multi-group write succeeds, notifyConversation passes name and avatar changes to
 * ConversationManager and resets AppContext caches when the no-disturb column was written. Each
 * private read helper owns the cursor it is given and closes it on every path, including when the
 * cursor is empty.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.internal.GroupInfo2;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.FileStorage;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.SqlBuilder;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 群组表CRUD
 */
public final class GroupDb {

    /**
     * Holds every table name, column name, SQL fragment and log text the class uses; all methods
     * read them by index, and the static initializer fills the array once.
     */
    private static final String[] STRINGS;

    static {
        // Encoded literals, decoded once when the class is loaded
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                // The key for each character depends on its position modulo 5, so it repeats every
                // five characters; interning lets equal entries share one instance.
                int keyIndex = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 25 : 1 : 90 : 108 : 64));
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Returns null both when the check fails and when no row matches; readGroup maps only the
     * first matching row.
     */
    public static GroupInfo2 getGroup(long groupId) {
        if (!Config.checkInitialized(STRINGS[1])) {
            return null;
        }

        return readGroup(DatabaseOps.rawQuery(STRINGS[0], new String[]{String.valueOf(groupId)}));
    }

    /**
     * Null values are logged and rejected before the database is touched, and conversations are
     * notified only after the update reports success.
     */
    public static boolean updateGroup(long groupId, ContentValues values) {
        if (!Config.checkInitialized(STRINGS[6])) {
            return false;
        }
        if (values == null) {
            ImLogger.warn(STRINGS[7], STRINGS[9]);
            return false;
        }
        boolean success = DatabaseOps.updateSync(STRINGS[2], values, STRINGS[8], new String[]{String.valueOf(groupId)});
        if (success) {
            notifyConversation(groupId,values);
        }
        return success;
    }

    /**
     * A null or empty id collection is rejected even before the initialization check. The
     * selection is an IN clause over the id column with one bound argument per id, so three ids
     * give three arguments, and each id is then notified with the same values.
     */
    public static boolean updateGroups(Collection<Long> gids, ContentValues values) {
        if (gids == null || gids.isEmpty()) {
            ImLogger.info(STRINGS[7], STRINGS[26]);
            return false;
        }
        if (!Config.checkInitialized(STRINGS[27])) {
            return false;
        }
        boolean success = DatabaseOps.updateSync(STRINGS[2], values, SqlBuilder.buildInSelection(STRINGS[15], gids), SqlBuilder.toArgs(gids));
        if (success) {
            for (Long gid :
                    gids) {
                notifyConversation(gid,values);
            }
        }
        return success;
    }

    /**
     * If the initialization check fails, exists stays false and the method falls through to the
     * insert path. Updates write no-disturb and blocked only when their flags are true, which
     * keeps local values otherwise. Inserts always write both, and a row id above 0 counts as
     * success.
     */
    public static boolean saveGroup(GroupInfo2 group, boolean ignoreLocalNoDisturb, boolean ignoreLocalBlocked) {
        if (group == null) {
            ImLogger.warn(STRINGS[7], STRINGS[23]);
            return false;
        }
        boolean exists = false;
        long groupID = group.getGroupID();
        if (Config.checkInitialized(STRINGS[22])) {
            exists = existsGroup(DatabaseOps.rawQuery(STRINGS[21], new String[]{String.valueOf(groupID)}));
        }

        if (exists) {
            ContentValues values = buildValues(group, ignoreLocalNoDisturb, ignoreLocalBlocked);
            return updateGroup(group.getGroupID(), values);
        } else {
            ContentValues values = buildValues(group, true, true);
            long result = DatabaseOps.insertRow(STRINGS[2], values);
            if (result > 0) {
                notifyConversation(group.getGroupID(), values);
            }
            return result > 0;
        }
    }

    /**
     * Returns null, not an empty list, when there are no rows or the check fails.
     */
    public static List<Long> getGroupIds() {
        if (!Config.checkInitialized(STRINGS[36])) {
            return null;
        }
        return readGroupIds(DatabaseOps.rawQuery(STRINGS[37], null));
    }

    /**
     * Returns 0 both for a missing group and for a failed initialization check, so callers cannot
     * tell these apart.
     */
    public static int getMaxMemberCount(long groupId) {
        if (!Config.checkInitialized(STRINGS[30])) {
            return 0;
        }
        return readMaxMemberCount(DatabaseOps.rawQuery(STRINGS[29], new String[]{String.valueOf(groupId)}));
    }

    /**
     * Sets the blocked column to 0 asynchronously. The continuation runs after the update and
     * clears the group flag in ConversationManager only when the update succeeded.
     */
    public static Task<Boolean> clearAllBlocked() {
        if (!Config.checkInitialized(STRINGS[5])) {
            return Task.forResult(false);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[4], 0);
        return DatabaseOps.update(STRINGS[2], contentValues, STRINGS[3], null).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                boolean success = task.getResult();
                if (success) {
                    ConversationManager.getInstance().clearGroupFlag();
                }
                return success;
            }
        });
    }

    /**
     * Same pattern as clearAllBlocked, for the no-disturb column. The unread flag in
     * ConversationManager is cleared only after a successful update.
     */
    public static Task<Boolean> resetAllNoDisturb() {
        if (!Config.checkInitialized(STRINGS[25])) {
            return Task.forResult(false);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[11], 0);
        return DatabaseOps.update(STRINGS[2], contentValues, STRINGS[24], null).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                boolean success = task.getResult();
                if (success) {
                    ConversationManager.getInstance().clearGroupUnreadFlag();
                }
                return success;
            }
        });
    }

    /**
     * A null or empty cursor yields null. Otherwise the finally block closes the cursor even if
     * reading a column throws.
     */
    private static List<Long> readGroupIds(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        try {
            List<Long> result = new ArrayList<Long>();
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(cursor.getColumnIndex(STRINGS[15])));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads only the first row; an absent or empty cursor gives 0.
     */
    private static int readMaxMemberCount(Cursor cursor) {
        int maxMemberCount = 0;

        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return maxMemberCount;
        }

        try {
            if (cursor.moveToNext()) {
                maxMemberCount = cursor.getInt(cursor.getColumnIndex(STRINGS[10]));
            }
        } finally {
            cursor.close();
        }

        return maxMemberCount;
    }

    /**
     * The loop breaks after the first row, so extra matching rows are ignored. Every column mapped
     * here must exist in the query result, because getColumnIndex is not checked.
     */
    private static GroupInfo2 readGroup(Cursor cursor) {
        GroupInfo2 group = null;

        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return group;
        }

        try {
            while (cursor.moveToNext()) {
                group = new GroupInfo2();
                group.setType(cursor.getInt(cursor.getColumnIndex(STRINGS[12])));
                group.setGroupID(cursor.getLong(cursor.getColumnIndex(STRINGS[15])));
                group.setOwnerAppKey(cursor.getString(cursor.getColumnIndex(STRINGS[13])));
                group.setGroupName(cursor.getString(cursor.getColumnIndex(STRINGS[14])));
                group.setGroupDescription(cursor.getString(cursor.getColumnIndex(STRINGS[19])));
                group.setGroupLevel(cursor.getInt(cursor.getColumnIndex(STRINGS[16])));
                group.setGroupFlag(cursor.getInt(cursor.getColumnIndex(STRINGS[17])));
                group.setNoDisturb(cursor.getInt(cursor.getColumnIndex(STRINGS[11])));
                group.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex(STRINGS[10])));
                group.setGroupBlocked(cursor.getInt(cursor.getColumnIndex(STRINGS[4])));
                group.setAvatar(cursor.getString(cursor.getColumnIndex(STRINGS[18])));
                break;
            }
        } finally {
            cursor.close();
        }

        return group;
    }

    /**
     * This is the generic form of readMaxMemberCount. It reads the column named by selectKey from
     * the first row and defaults to 0.
     */
    private static int readInt(Cursor cursor, String selectKey) {
        int flag = 0;

        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }

            return flag;
        }

        try {
            if (cursor.moveToNext()) {
                flag = cursor.getInt(cursor.getColumnIndex(selectKey));
            }
        } finally {
            cursor.close();
        }
        return flag;
    }

    /**
     * selectKey is joined into the SQL text between two fixed pieces and is also used to find the
     * result column, so it must be an exact column name. Only groupId is passed as a bound
     * argument.
     */
    public static int queryIntColumn(long groupId, String selectKey) {
        if (!Config.checkInitialized(STRINGS[33])) {
            return 0;
        }
        String sql = STRINGS[32] + selectKey + STRINGS[31];
        return readInt(DatabaseOps.rawQuery(sql, new String[]{String.valueOf(groupId)}), selectKey);
    }

    /**
     * Each row overwrites count, so the last row's value decides the result. The count is logged
     * before returning, and the method returns true only when it is above 0.
     */
    private static boolean existsGroup(Cursor cursor) {
        int count = 0;

        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(STRINGS[35]));
                }
            } finally {
                cursor.close();
            }
        }

        ImLogger.info(STRINGS[7], STRINGS[34] + count);

        return count > 0;
    }

    /**
     * The type column that readGroup reads is never written here. The two flags decide whether
     * no-disturb and blocked are included; leaving one out lets an update keep the stored value.
     */
    private static ContentValues buildValues(GroupInfo2 group, boolean ignoreNoDisturb, boolean ignoreBlocked) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[15], group.getGroupID());
        values.put(STRINGS[14], group.getGroupName());
        values.put(STRINGS[19], group.getGroupDescription());
        values.put(STRINGS[16], group.getGroupLevel());
        values.put(STRINGS[17], group.getGroupFlag());
        values.put(STRINGS[10], group.getMaxMemberCount());
        values.put(STRINGS[18], group.getAvatar());
        if (ignoreNoDisturb) {
            values.put(STRINGS[11], group.getNoDisturb());
        }
        if (ignoreBlocked) {
            values.put(STRINGS[4], group.isGroupBlocked());
        }

        return values;
    }

    /**
     * The display name is updated only when the name key is present and non-empty, so an empty
     * name never blanks a conversation title. An avatar key is acted on whenever it is present,
     * and its value is mapped to a cache path through FileStorage.
     */
    private static void notifyConversation(long groupId,ContentValues values){
        String name = null;
        if(values.containsKey(STRINGS[14])&&!TextUtils.isEmpty(values.getAsString(STRINGS[14]))){
            ImLogger.debug(STRINGS[7],STRINGS[28]);
            name = values.getAsString(STRINGS[14]);
            ConversationManager.getInstance().updateConversationDisplayName(ConversationType.group,String.valueOf(groupId),"",name);
        }

        if(values.containsKey(STRINGS[18])){
            ConversationManager.getInstance().updateConversationExtra(ConversationType.group, String.valueOf(groupId), "", FileStorage.getImageCachePath(values.getAsString(STRINGS[18])));
        }

        // 免打扰改变时，重置缓存
        if(values.containsKey(STRINGS[11])){
            // The key's presence alone triggers the reset, so a saveGroup update that writes an
            // unchanged no-disturb value still clears the caches.
            AppContext.resetCaches();
        }
    }
}
