/*
 * Turns server contact-list events into local friend, blacklist, no-disturb and blocked-group
 * state. In an incremental sync, dispatchResult sorts the events by creation time and sorts their
 * ids into four sets: done and pending adds, and done and pending removes. run then refreshes user
 * info for the add ids and fetches group info for the remove ids. After each successful request it
 * writes the sets to UserInfoManager or GroupDb according to listType. In a full sync,
 * dispatchResult only reads the list type from the tag, and run starts the matching list-fetch
 * task. Both paths save the events to GroupMessageStore at the end of run.
 */
package cn.jpush.im.android.helpers.group;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.db.GroupDb;
import cn.jpush.im.android.db.GroupMessageStore;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.GsonUtils;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.protocol.messages.GroupProto;
import cn.jpush.im.android.tasks.AbstractTask;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactListSync extends BaseSync<GroupProto.EventMessage> {
    // encoded texts, decoded once when the class is loaded
    private static final String[] TEXTS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private static final String logTag = ContactListSync.class.getSimpleName();

    /**
     * Ids from add-side events marked as done. updateIdSets keeps an id out of pendingAddIds while
     * it is in this set, and the set's insertion order decides the order of the refresh request.
     */
    private final Set<Long> addedIds = new LinkedHashSet<>();
    /**
     * Ids from add-side events marked as pending. In run these ids come first in the refresh list,
     * and for list types 101 and 102 they are written with the flag true.
     */
    private final Set<Long> pendingAddIds = new LinkedHashSet<>();
    /**
     * Memo data from reason-7 events, keyed by uid. A reason-6 event drops the entry. The map is
     * written to UserInfoManager only when listType is 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfos = new HashMap<>();

    /**
     * Done remove ids. run treats them as group ids, building GroupEntity keys from them and
     * passing them to GroupDb.updateGroups with the column value 0.
     */
    private final Set<Long> removedIds = new LinkedHashSet<>();
    private final Set<Long> pendingRemoveIds = new LinkedHashSet<>();

    /**
     * Type of the last event handled, or the value parsed from the tag in a full sync. It picks
     * the task in run and the writes made in both request callbacks, which read it when they fire.
     */
    private int listType;

    // reverses the character-wise XOR encoding of the texts above
    private static String decode(String s) {
        // Each char is XORed with one of five key values chosen by its index mod 5, and the result
        // is interned.
        char[] cs = s.toCharArray();
        int i = 0;
        do {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 102 : k == 1 ? 20 : k == 2 ? 103 : k == 3 ? 36 : 59));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

    /**
     * Moves ids between the two sets of one side, so an id is never in both the done and the
     * pending set of that side. For example, uid 7 in addedIds with add=true and pending=true
     * leaves addedIds and enters pendingAddIds; a later call with pending=false moves it back.
     */
    private void updateIdSets(boolean add, boolean pending, List<Long> idList) {
        if (add && pending) {
            addedIds.removeAll(idList);
            pendingAddIds.addAll(idList);
        } else if (add) { // unpending add
            addedIds.addAll(idList);
            pendingAddIds.removeAll(idList);
        } else {
            // An alias of removedIds, so changes through it change the field.
            Set<Long> removesToUpdate = removedIds;
            if (pending) {
                removesToUpdate.removeAll(idList);
                pendingRemoveIds.addAll(idList);
            } else { // unpending remove
                removesToUpdate.addAll(idList);
                pendingRemoveIds.removeAll(idList);
            }
        }
    }

    /**
     * Covers the four list types 100 to 103, inclusive.
     */
    static boolean isListType(int eventType) {
        return eventType >= 100 && eventType <= 103;
    }

    /**
     * Type 103 returns false, so reasons 1 and 2 on a 103 event update the remove sets instead of
     * the add sets.
     */
    private static boolean isNotBlockedType(int eventType) {
        return 103 != eventType;
    }

    @Override
    protected final void dispatchResult(String logTag, List<GroupProto.EventMessage> events, int init) {
        // In a full sync no per-event sets are built; run fetches the whole list again instead.
        if (fullSync) {
            ImLogger.debug(ContactListSync.logTag, TEXTS[2]);
            if (logTag != null) {
                try {
                    // Takes the second piece of the split tag as the list type. If it is not a
                    // number, the error is logged and listType keeps its old value.
                    listType = Integer.parseInt(logTag.split("")[1]);
                } catch (NumberFormatException e) {
                    ImLogger.error(ContactListSync.logTag, TEXTS[7]);
                }
            }
            // Nothing else is gathered in a full sync.
            return;
        }

        // A stable sort, so events made at the same time all stay, in the order they came.
        List<GroupProto.EventMessage> sortedEvents = new ArrayList<>(events);
        sortedEvents.sort(Comparator.comparingLong(GroupProto.EventMessage::getCtime));
        for (GroupProto.EventMessage event : sortedEvents) {
            // Events sent by the current user are skipped.
            if (JCoreInterface.getUid() == event.getFromUid()) {
                ImLogger.warn(ContactListSync.logTag, TEXTS[4]);
                continue;
            }
            ImLogger.debug(ContactListSync.logTag,
                TEXTS[6] + event.getEventId() + TEXTS[14]
                + event.getCtime() + TEXTS[12]
                + event.getEventType() + TEXTS[10]
                + event.getExtra() + TEXTS[15]
                + event.getDescription().toStringUtf8() + TEXTS[3] + event.getToUidList());

            final List<Long> uids = event.getToUidList();
            // Overwritten for each event, so after the loop it holds the type of the latest event
            // by ctime.
            listType = event.getEventType();
            // The extra code picks which set the event's uids go into.
            int reason = event.getExtra();

            switch (reason) {
                case 1: {
                    // Pending change: it goes to the add sets, or to the remove sets for type 103.
                    updateIdSets(isNotBlockedType(listType), true, uids);
                    break;
                }
                case 2: {
                    // Done change, sorted the same way as reason 1.
                    updateIdSets(isNotBlockedType(listType), false, uids);
                    break;
                }
                case 5: {
                    updateIdSets(true, true, uids);
                    break;
                }
                case 6: {
                    // A done add also drops any memo data collected earlier for these uids.
                    updateIdSets(true, false, uids);
                    for (Long uid : uids) {
                        contactInfos.remove(uid);
                    }
                    break;
                }
                case 7: {
                    updateIdSets(true, true, uids);
                    // Needs at least one target uid; only the first one gets the memo data.
                    long uid = uids.get(0);
                    JsonModels.ContactInfoEntity newEntity =
                            GsonUtils.fromExposedJson(event.getDescription().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                    JsonModels.ContactInfoEntity entity = contactInfos.get(uid);
                    if (entity == null) {
                        contactInfos.put(uid, newEntity);
                    } else {
                        // Merges into an existing entry: only fields that are non-null in the new
                        // JSON overwrite the old ones, so a later event that sets just memo_name
                        // keeps the earlier memo_others.
                        if (newEntity.memo_name != null) {
                            entity.memo_name = newEntity.memo_name;
                        }
                        if (newEntity.memo_others != null) {
                            entity.memo_others = newEntity.memo_others;
                        }
                    }
                    break;
                }
                // Reason 31 changes nothing.
                case 31:
                    break;
                case 32: {
                    updateIdSets(true, false, uids);
                    break;
                }
                case 33: {
                    updateIdSets(false, true, uids);
                    break;
                }
                case 34: {
                    updateIdSets(false, false, uids);
                    break;
                }
                case 35: {
                    // Reasons 35 and 36 set the session's no-disturb flag to 1 or 0 directly; the
                    // id sets are not touched.
                    UserSession.setNoDisturb(1);
                    break;
                }
                case 36: {
                    UserSession.setNoDisturb(0);
                    break;
                }
                default:
                    break;
            }
        }

        ImLogger.debug(ContactListSync.logTag, TEXTS[0] + init + TEXTS[8] + listType
                + TEXTS[1] + pendingAddIds
                + TEXTS[13] + addedIds
                + TEXTS[11] + pendingRemoveIds
                + TEXTS[5] + removedIds + TEXTS[9]);
    }

    @Override
    protected final void run(List<GroupProto.EventMessage> events, final BasicCallback callback) {
        // Starts the fetch task for the current listType. Any other value starts no task.
        if (fullSync) {
            ImLogger.debug(logTag, TEXTS[18] + listType);
            AbstractTask task = null;
            switch (listType) {
                case 100: {
                    task = new GetFriendListTask(null, false);
                    task.execute();
                    break;
                }
                case 101: {
                    task = new GetBlackListTask(null, false);
                    task.execute();
                    break;
                }
                case 102: {
                    task = new GetNoDisturbListTask(false);
                    task.execute();
                    break;
                }
                case 103: {
                    task = new GetBlockedGroupsTask(null, false);
                    task.execute();
                }
            }
            // Reports success as soon as the task is started; it does not wait for the task's
            // result.
            Config.notifyCallback(callback, 0, TEXTS[19]);
        } else {
            // Pending ids come first, then done ids, with each set's insertion order kept.
            List<Long> addList = new ArrayList<>(pendingAddIds);
            addList.addAll(addedIds);

            List<Long> removeList = new ArrayList<>(pendingRemoveIds);
            removeList.addAll(removedIds);

            // With nothing to add or remove, the callback gets success at once.
            if (addList.isEmpty() && removeList.isEmpty()) {
                Config.notifyCallback(callback, 0, TEXTS[19]);
                return;
            }

            // With both requests out, the callback hears once: the first failure, else the last success.
            final AtomicInteger requestsLeft = new AtomicInteger(addList.isEmpty() || removeList.isEmpty() ? 1 : 2);
            if (!addList.isEmpty()) {
                UserInfoHelper.refreshUserInfo(addList, new UserInfoHelper.UserInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, List<String> resultObject) {
                        if (responseCode == 0) {
                            // These writes run only on success. The same writes appear in the
                            // group-info callback, so when both requests succeed they run twice.
                            switch (listType) {
                                case 100: {
                                    UserInfoManager.getInstance().updateContactInfos(contactInfos);
                                    UserInfoManager.getInstance().clearNotes(addedIds);
                                    break;
                                }
                                case 101: {
                                    UserInfoManager.getInstance().updateStarredUsers(pendingAddIds, true);
                                    UserInfoManager.getInstance().updateStarredUsers(addedIds, false);
                                    break;
                                }
                                case 102: {
                                    UserInfoManager.getInstance().updateBlockedUsers(pendingAddIds, true);
                                    UserInfoManager.getInstance().updateBlockedUsers(addedIds, false);
                                    ContentValues cv = new ContentValues();
                                    cv.put(TEXTS[17], 1);
                                    // For type 102, group ids in the pending remove set get the
                                    // column value 1 and done ones get 0. The same ContentValues
                                    // is reused, with its value replaced before the second update.
                                    GroupDb.updateGroups(pendingRemoveIds, cv);
                                    cv.put(TEXTS[17], 0);
                                    GroupDb.updateGroups(removedIds, cv);
                                    break;
                                }
                                case 103: {
                                    ContentValues cv = new ContentValues();
                                    cv.put(TEXTS[16], 1);
                                    GroupDb.updateGroups(pendingRemoveIds, cv);
                                    cv.put(TEXTS[16], 0);
                                    GroupDb.updateGroups(removedIds, cv);
                                    break;
                                }
                            }
                        }
                        // A success decrements the counter and reports only when the count reaches
                        // 0. A failure reports only if no earlier failure has already set the
                        // counter to 0. Example with 2: the add request fails, getAndSet returns
                        // 2, the failure is reported and the counter is 0; the remove request then
                        // succeeds, decrement gives -1, nothing more is reported.
                        if (responseCode == 0 ? requestsLeft.decrementAndGet() == 0 : requestsLeft.getAndSet(0) > 0) {
                            Config.notifyCallback(callback, responseCode, responseMessage);
                        }
                    }
                });
            }
            if (!removeList.isEmpty()) {
                // Each remove id becomes a group-info request key with no entity data;
                // LinkedHashMap keeps the removeList order.
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> entityMap =
                        new LinkedHashMap<>();
                for (long gid : removeList) {
                    GetGroupInfoListTaskMng.GroupEntity entity =
                            new GetGroupInfoListTaskMng.GroupEntity(gid, null);
                    entityMap.put(gid, entity);
                }
                // Fetches info for those groups as the current session user.
                new GetGroupInfoListTask(UserSession.getUserId(), entityMap,
                        new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                            @Override
                            public void gotResult(int status, String desc,
                                                  Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups) {
                                if (status == 0) {
                                    // The same listType writes as in the user-info callback, gated
                                    // on this request's status.
                                    switch (listType) {
                                        case 100: {
                                            UserInfoManager.getInstance().updateContactInfos(contactInfos);
                                            UserInfoManager.getInstance().clearNotes(addedIds);
                                            break;
                                        }
                                        case 101: {
                                            UserInfoManager.getInstance().updateStarredUsers(pendingAddIds, true);
                                            UserInfoManager.getInstance().updateStarredUsers(addedIds, false);
                                            break;
                                        }
                                        case 102: {
                                            UserInfoManager.getInstance().updateBlockedUsers(pendingAddIds, true);
                                            UserInfoManager.getInstance().updateBlockedUsers(addedIds, false);
                                            ContentValues cv = new ContentValues();
                                            cv.put(TEXTS[17], 1);
                                            GroupDb.updateGroups(pendingRemoveIds, cv);
                                            cv.put(TEXTS[17], 0);
                                            GroupDb.updateGroups(removedIds, cv);
                                            break;
                                        }
                                        case 103: {
                                            ContentValues cv = new ContentValues();
                                            cv.put(TEXTS[16], 1);
                                            GroupDb.updateGroups(pendingRemoveIds, cv);
                                            cv.put(TEXTS[16], 0);
                                            GroupDb.updateGroups(removedIds, cv);
                                            break;
                                        }
                                    }
                                }
                                // Same once-only reporting rule as the user-info callback, sharing
                                // the same counter.
                                if (status == 0 ? requestsLeft.decrementAndGet() == 0 : requestsLeft.getAndSet(0) > 0) {
                                    Config.notifyCallback(callback, status, desc);
                                }
                            }
                        }, false).execute();
            }
        }

        // Runs on both paths right after the requests or the task are started, before any result
        // arrives.
        GroupMessageStore.getInstance().saveEvents(0, events);
    }
}
