/*
 * Keeps user records in a SQLite-backed table and mirrors them in an in-memory cache keyed by user
 * id, in a single lazily created instance. Reads go to the cache first and fall back to UserTable,
 * storing whatever it loads. Each update method writes ContentValues to the database first, then
 * patches the matching cached UserEntity only if one is already cached, so uncached users are
 * never added by an update. Column keys come from a table of strings that are decoded once, when
 * the class loads. The static lookup helpers go straight to UserTable and skip the cache.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.db.core.DbTransaction;
import cn.jpush.im.android.helpers.cache.store.KeyedStore;
import cn.jpush.im.android.helpers.cache.store.impl.HashKeyedStore;
import cn.jpush.im.android.progress.GsonUtils;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.tasks.JsonModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoManager {
    /**
     * Decoded once during class initialisation; every update method picks its column key by index
     * from this array, so changing the order or the length of the encoded array shifts every key.
     */
    private static final String[] strings = decodeAll(new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
    }, 126, 111, 96, 78, 80);
    /**
     * Set only inside the synchronized getInstance, so it is created at most once for the class.
     */
    private static UserInfoManager instance;
    /**
     * Holds the user id to entity map that the get methods fill and the update methods patch in
     * place; clearCache is the only method that empties it.
     */
    private KeyedStore<Long, UserEntity> userCache = new HashKeyedStore<>();

    private UserInfoManager() {}

    // Each character is xored with a five-value key; the first character is always decoded.
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // The key cycles with the character position, e.g. index 7 gives slot 7 % 5 = 2 and so
            // uses k2.
            int slot = i % 5;
            int key = slot == 0 ? k0 : slot == 1 ? k1 : slot == 2 ? k2 : slot == 3 ? k3 : k4;
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Applies the same five-value key to every element and keeps the element order, so index n of
     * the result matches index n of the input.
     */
    private static String[] decodeAll(String[] encoded, int k0, int k1, int k2, int k3, int k4) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i], k0, k1, k2, k3, k4);
        }
        return decoded;
    }

    /**
     * These static helpers read UserTable directly and never look at or fill the instance cache.
     */
    public static long findUserId(SQLiteDatabase query, String username)
    {
        return UserTable.queryUserId(query ,username);
    }


    /**
     * Synchronizing the whole method means two threads calling it first cannot both create a
     * manager.
     */
    public static synchronized UserInfoManager getInstance()
    {
        UserInfoManager manager = instance;
        if (manager == null)
        {
            manager = new UserInfoManager();
            instance = manager;
        }
        UserInfoManager result = instance;
        return result;
    }

    public static int getUserFlag(long userId) {
        return UserTable.getBlacklist(userId);
    }

    public static long findUserIdByAppKey(String appkey, String username) {
        return UserTable.findUserId(username,appkey);
    }

    public static List<UserInfo> loadAllUsers() {
        return UserTable.loadAllUsers();
    }

    /**
     * A null user is rejected with false; otherwise the entity is stored under its own user id and
     * replaces any earlier entry for that id.
     */
    private boolean cacheUser(UserEntity user) {
        if ((user != null))
        {
            KeyedStore store = this.userCache;
            long userID = user.getUserID();
            Long key = Long.valueOf(userID);
            store.put(key, user);
            return true;
        }
        return  false;
    }

    /**
     * Entries with a null key or value are skipped, so ids that still map to null after a load
     * never land in the cache; the method returns true in all cases.
     */
    private boolean cacheUsers(Map<Long, UserEntity> users) {
        for (Map.Entry<Long, UserEntity> entry:users.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null)
            {
                this.userCache.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    public static int getUserStatus(long userId) {
        return UserTable.getNoDisturb(userId);
    }

    public static int getUserMode(long userId) {
        return UserTable.getFriendFlag(userId);
    }

    public static String getUserCacheKey(long userId) {
        return UserTable.getNotename(userId);
    }

    public static String getUsername(long userId) {
        return UserTable.getNoteText(userId);
    }

    public static String[] getUserFields(long userId) {
        return UserTable.loadUserKeys(userId);
    }

    private UserEntity getCachedUser(long userId) {
        return this.userCache.get(userId);
    }

    /**
     * Read-through lookup: a cache miss loads from UserTable and caches the result, while an id
     * with no row returns null and leaves the cache unchanged, so the next call queries the table
     * again.
     */
    public final UserEntity getUser(long userId) {
        UserEntity user = getCachedUser(userId);
        if (user == null)
        {
            user = UserTable.loadUser(userId);
            if (user != null) {
                cacheUser(user);
            }
        }
        return user;
    }

    public final UserEntity getUserByAppKey(String appKey, String username) {
        // The app key and username are first turned into an id; the cache and table lookups after
        // that match getUser.
        long userid = UserInfoHelper.getUserId(appKey, username);
        UserEntity user = getCachedUser(userid);
        if (user == null) {
            user = UserTable.loadUser(userid);
            if (user != null) {
                cacheUser(user);
            }
        }
        return user;
    }

    /**
     * Returns null for a null collection and otherwise a list that never contains null, in input
     * order because the map is a LinkedHashMap; a repeated id collapses to one map entry, so it
     * appears once.
     */
    public final List<UserEntity> getUsers(Collection<Long> userIdSet) {
        Map<Long, UserEntity> ueMap = null;
        if (userIdSet != null)
        {
            ueMap = new LinkedHashMap();
            List<UserEntity> users = new ArrayList<UserEntity>();
            for (long userId:userIdSet) {
                UserEntity user = getCachedUser(userId);
                // Misses are stored as null on purpose, marking which ids still need loading, e.g.
                // ids [5, 9] with only 5 cached give {5: u5, 9: null}.
                ueMap.put(userId,user);
            }
            // The table is queried only when at least one id missed, and cacheUsers then stores
            // every non-null entry the map holds after the load.
            if (ueMap.containsValue(null)) {
                UserTable.loadUsers(ueMap);
                cacheUsers(ueMap);
            }
            users.addAll(ueMap.values());
            // Ids with no user in either the cache or the table stay null in the map and are
            // dropped here.
            users.removeAll(Collections.singleton(null));
            return users;
        }
        else
        {
            return null;
        }
    }

    /**
     * Each value is stored as a string: the extras field goes through GsonUtils.toJson and every
     * other field through String.valueOf, so a null value is stored as the text "null".
     */
    public final void updateUserInfo(long userId, Map<String, Object> fields) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> field:fields.entrySet()) {
            String value;
            if (field.getKey() == UserInfo.Field.extras.toString())
            {
                value = GsonUtils.toJson(field.getValue());
            }
            else
            {
                value = String.valueOf(field.getValue());
            }
            cv.put(field.getKey(),value);
        }
        UserTable.updateById(cv,userId);
        // The cached copy is patched only for keys present in the map, and each value is cast to
        // the type its setter takes, so a value of another type throws ClassCastException after
        // the database row was already written.
        UserEntity ue = getCachedUser(userId);
        if (ue != null)
        {
            if (fields.containsKey(UserInfo.Field.address.toString())) ue.setAddress((String)fields.get(UserInfo.Field.address.toString()));
            if (fields.containsKey(UserInfo.Field.birthday.toString())) ue.setBirthday((String)fields.get(UserInfo.Field.birthday.toString()));
            if (fields.containsKey(UserInfo.Field.gender.toString())) ue.setGender(UserInfo.Gender.get((Integer)fields.get(UserInfo.Field.gender.toString())));
            if (fields.containsKey(UserInfo.Field.region.toString())) ue.setRegion((String)fields.get(UserInfo.Field.region.toString()));
            if (fields.containsKey(UserInfo.Field.nickname.toString())) ue.setNickname((String)fields.get(UserInfo.Field.nickname.toString()));
            if (fields.containsKey(UserInfo.Field.signature.toString())) ue.setSignature((String)fields.get(UserInfo.Field.signature.toString()));
            if (fields.containsKey(UserInfo.Field.extras.toString())) ue.setUserExtras((Map<String, String>)fields.get(UserInfo.Field.extras.toString()));
        }
    }

    /**
     * Like the other single-field updates, it writes the database row before the cached copy and
     * returns true whatever the update did.
     */
    public final boolean updateUserFlag(long userId, int flag) {
        ContentValues cv = new ContentValues();
        cv.put(strings[13], flag);
        UserTable.updateById(cv,userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setUserFlag(flag);
        }
        return true;
    }

    public final boolean updateGender(long userId, UserInfo.Gender gender) {
        // The gender is stored as its enum position in text form, e.g. the third constant is
        // stored as "2", so reordering UserInfo.Gender changes what existing rows mean.
        String genderInt = String.valueOf(gender.ordinal());
        ContentValues cv = new ContentValues();
        cv.put(strings[3],genderInt);
        UserTable.updateById(cv, userId);
        UserInfo user = getCachedUser(userId);
        if (user != null) {
            user.setGender(gender);
        }
        return true;
    }

    public final boolean updateNickname(long userId, String nickname) {
        ContentValues cv = new ContentValues();
        cv.put(strings[17],nickname);
        UserTable.updateById(cv, userId);
        UserInfo user = getCachedUser(userId);
        if (user != null) {
            user.setNickname(nickname);
        }
        return true;
    }

    public final boolean updateStarred(long userId, boolean star) {
        ContentValues cv = new ContentValues();
        // Booleans are stored as 1 or 0, and the cached entity receives the same int so that it
        // matches the row.
        int starInt = star ? 1 : 0;
        cv.put(strings[1],starInt);
        UserTable.updateById(cv, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setStarred(starInt);
        }
        return true;
    }

    /**
     * Saves the row, then merges it into a cached copy with all three merge flags false; a user
     * that is not yet cached stays uncached.
     */
    public final boolean saveUser(UserEntity user) {
        if (user != null)
        {
            UserTable.saveUser(user);
            UserEntity userentity = getCachedUser(user.getUserID());
            if (userentity != null) {
                userentity.mergeFrom(user,false,false,false);
            }
            return true;
        }
        return false;
    }

    /**
     * A single database call updates every listed id; the loop then patches only the ids that are
     * cached, and a null collection throws NullPointerException.
     */
    public final boolean updateStarredUsers(Collection<Long> userIdSet, boolean star) {
            ContentValues cv = new ContentValues();
            int starInt = star ? 1 : 0;
            cv.put(strings[1], starInt);
            UserTable.updateByIds(userIdSet, cv);
            UserEntity user = null;
            for (long userId:userIdSet) {
                user = getCachedUser(userId);
            if (user != null) {
                user.setStarred(starInt);
            }
        }
            return true;
    }

    /**
     * isSync is accepted but not read here; the other three flags are passed to mergeFrom for
     * every cached user.
     */
    public final boolean saveUsers(List<UserEntity> users, boolean isSync, boolean isRead, boolean isDownload, boolean isBlackList) {
        if (users != null)
        {
            // All rows are written inside one DatabaseOps transaction, and the cache is touched
            // only after runInTransaction returns.
            DatabaseOps.runInTransaction(new DatabaseOps.TransactionTask(){

                @Override
                public Object execInTransaction(DbTransaction transaction) throws JMessageException {
                    for (UserEntity user:users)
                    {
                        UserTable.saveUser(user);
                    }
                    return null;
                }
            });
            // Only users already cached are merged; new users are written to the table but not
            // cached.
            for (UserEntity user:users) {
                UserEntity userEntity = getCachedUser(user.getUserID());
                if (userEntity != null) {
                    userEntity.mergeFrom(user,isRead,isDownload, isBlackList);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null map; otherwise every entry sets the note flag to 1, and the note
     * columns are written only when the contact entity supplies them.
     */
    public final boolean updateContactInfos(Map<Long, JsonModels.ContactInfoEntity> Entitys) {
        if (Entitys == null)
        {
            return false;
        }
        // One ContentValues object is reused for every entry; the note flag put here stays set for
        // all rows.
        final ContentValues cv = new ContentValues();
        cv.put(strings[9],1);

        DatabaseOps.runInTransaction(new DatabaseOps.TransactionTask(){
            // Decoded once per call, when this anonymous task object is created, with its own
            // five-value key.
            private final String[] contactStrings = decodeAll(new String[] {"", "", "", "", ""}, 40, 125, 122, 4, 49);

            @Override
            public Object execInTransaction(DbTransaction transaction) throws JMessageException {
                String note = null;
                String noteText = null;
                for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry:Entitys.entrySet()) {
                    JsonModels.ContactInfoEntity contactInfoEnity = entry.getValue();
                    // Removing both note keys before each entry stops a note from an earlier entry
                    // being written to this user's row when this entry lacks one.
                    cv.remove(contactStrings[1]);
                    cv.remove(contactStrings[0]);

                    if (contactInfoEnity != null) {
                        note = contactInfoEnity.memo_name;
                        if (note != null) {
                            cv.put(contactStrings[1], note);
                        }
                    }
                    if (contactInfoEnity != null) {
                        noteText = contactInfoEnity.memo_others;
                        if (noteText != null) {
                            cv.put(contactStrings[0], noteText);
                        }
                    }
                    // The row is updated even when the contact entity is null, which still sets
                    // the note flag for that id.
                    UserTable.updateById(cv, entry.getKey());
                    UserEntity user = getCachedUser(entry.getKey());
                    if (user != null) {
                        // The cached flag is set to true for every cached id, matching the flag
                        // value in cv, while the name and text change only when present.
                        user.setNoteFlag(true);
                        if (contactInfoEnity != null) {
                            note = contactInfoEnity.memo_name;
                            if (note != null) {
                                user.setNotename(note);
                            }
                        }
                        if (contactInfoEnity != null)
                        {
                            noteText = contactInfoEnity.memo_others;
                            if (noteText != null) {
                                user.setNoteText(noteText);
                            }
                        }
                    }
                    // Logs the id and the ContentValues actually written for each entry.
                    ImLogger.log(contactStrings[3],contactStrings[2] + String.valueOf(entry.getKey()) + contactStrings[4] + cv);
                }
                return null;
            }
        });
        return true;
    }

    public final boolean updateNoteName(long userId, String note) {
        ContentValues cv = new ContentValues();
        cv.put(strings[10], note);
        UserTable.updateById(cv, userId);
        UserInfo user = getCachedUser(userId);
        if (user != null) {
            user.setNotename(note);
        }
        return true;
    }

    public final boolean updateBlocked(long userId, boolean isBlocked) {
        ContentValues cv = new ContentValues();
        int blockInt = isBlocked ? 1 : 0;
        cv.put(strings[6], blockInt);
        UserTable.updateById(cv,userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setBlocked(blockInt);
        }
        return true;
    }

    /**
     * Resets the note flag to 0 and both note strings to empty for the listed ids, in the table
     * and in any cached copies.
     */
    public final boolean clearNotes(Collection<Long> userIdSet) {
        ContentValues cv = new ContentValues();
        cv.put(strings[9],0);
        cv.put(strings[10],"");
        cv.put(strings[0],"");
        UserTable.updateByIds(userIdSet, cv);
        for (long userId:userIdSet) {
            UserEntity user = getCachedUser(userId);
            if (user != null) {
                user.setNoteFlag(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    public final boolean updateBlockedUsers(Collection<Long> userIdSet, boolean isBlocked) {
        ContentValues cv = new ContentValues();
        int blockInt = isBlocked ? 1 : 0;
        cv.put(strings[6], blockInt);
        UserTable.updateByIds(userIdSet, cv);
        for (long userId:userIdSet) {
            UserEntity user = getCachedUser(userId);
            if (user != null) {
                user.setBlocked(blockInt);
            }
        }
        return true;
    }

    /**
     * Clears the starred value for all rows through DatabaseOps.updateSync rather than UserTable,
     * using decoded entries 7 and 12 and no arguments, then resets every cached user.
     */
    public final boolean clearAllStars() {
        ContentValues cv = new ContentValues();
        cv.put(strings[1], 0);
        DatabaseOps.updateSync(strings[7], cv, strings[12],null);
        Iterator iterator = this.userCache.values().iterator();
        while (iterator.hasNext())
        {
            UserEntity cachedUser = (UserEntity)iterator.next();
            if (cachedUser != null) {
                cachedUser.setStarred(0);
            }
        }
        return true;
    }

    public final boolean updateNoteText(long userId, String noteText) {
        ContentValues cv = new ContentValues();
        cv.put(strings[0], noteText);
        UserTable.updateById(cv,userId);
        UserInfo user = getCachedUser(userId);
        if (user != null) {
            user.setNoteText(noteText);
        }
        return true;
    }

    public final boolean updateNoteFlag(long userId, boolean isNote) {
        ContentValues cv = new ContentValues();
        int noteInt = isNote ? 1 : 0;
        cv.put(strings[9],noteInt);
        UserTable.updateById(cv, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null)
        {
            user.setNoteFlag(isNote);
        }
        return true;
    }

    /**
     * Same pattern as clearAllStars, applied to the blocked value with decoded entry 5 as the
     * third argument.
     */
    public final boolean clearAllBlocks() {
        ContentValues cv = new ContentValues();
        cv.put(strings[6], 0);
        DatabaseOps.updateSync(strings[7], cv, strings[5],null);
        Iterator iterator = this.userCache.values().iterator();
        while (iterator.hasNext())
        {
            UserEntity cachedUser = (UserEntity)iterator.next();
            if (cachedUser != null) {
                cachedUser.setBlocked(0);
            }
        }
        return true;
    }

    public final boolean updateSignature(long userId, String signature) {
        ContentValues cv = new ContentValues();
        cv.put(strings[15], signature);
        UserTable.updateById(cv,userId);
        UserInfo user = getCachedUser(userId);
        if (user != null)
        {
            user.setSignature(signature);
        }
        return true;
    }

    /**
     * Resets notes for all rows in one updateSync call, then clears the flag, name and text on
     * every cached user.
     */
    public final boolean clearAllNotes() {
        ContentValues cv = new ContentValues();
        cv.put(strings[9], 0);
        cv.put(strings[10],"");
        cv.put(strings[0],"");
        DatabaseOps.updateSync(strings[7], cv, strings[14],null);
        for (UserEntity user:userCache.values()) {
            if (user != null) {
                user.setNoteFlag(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    public final boolean updateAvatarId(long userId, String avatarId) {
        ContentValues cv = new ContentValues();
        cv.put(strings[4], avatarId);
        UserTable.updateById(cv,userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setAvatarMediaId(avatarId);
        }
        return true;
    }

    /**
     * Emptying the cache forces the next get calls back to UserTable; the database rows are not
     * changed.
     */
    public final void clearCache() {
        this.userCache.clear();
    }

    public final boolean updateRegion(long userId, String region) {
        ContentValues cv = new ContentValues();
        cv.put(strings[16], region);
        UserTable.updateById(cv,userId);
        UserInfo user = getCachedUser(userId);
        if (user != null) {
            user.setRegion(region);
        }
        return true;
    }

    public final boolean updateAddress(long userId, String address) {
        ContentValues cv = new ContentValues();
        cv.put(strings[8], address);
        UserTable.updateById(cv,userId);
        UserInfo user = getCachedUser(userId);
        if (user != null) {
            user.setAddress(address);
        }
        return true;
    }

    public final boolean updateThumbnail(long userId, String thumbnail) {
        ContentValues cv = new ContentValues();
        cv.put(strings[11], thumbnail);
        UserTable.updateById(cv,userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setThumbnail(thumbnail);
        }
        return true;
    }

    /**
     * Only the avatar value changes; the thumbnail and avatar media id set by the other methods
     * keep their current values.
     */
    public final boolean updateAvatar(long userId, String avatar) {
        ContentValues cv = new ContentValues();
        cv.put(strings[2], avatar);
        UserTable.updateById(cv,userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setAvatar(avatar);
        }
        return true;
    }
}
