/*
 * Turns a batch of group event messages, all treated as belonging to the group of the first event,
 * into local state changes and notifications. dispatchResult walks the events in timestamp order
 * and folds them into shared fields: the cached member map, a new owner id, added and involved
 * user ids, and flags for stale group info, self removal, self involvement and first sync. run
 * then reads that state, fetches names for every involved user, and calls syncGroup. syncGroup
 * either reloads group info from the server first or writes the edited member map back directly.
 * Both paths end in saveGroupEvents, which posts conversation messages on the EventBus and reports
 * a status to the callback.
 */
package cn.jpush.im.android.helpers.group;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.internal.GroupEventMessage;
import cn.jpush.im.android.internal.GroupMemberEntry;
import cn.jpush.im.android.protocol.im.GroupProto.EventMessage;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.db.GroupDb;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.db.GroupMemberCache;
import cn.jpush.im.android.db.GroupMessageStore;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.SqlBuilder;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent.EventNotificationType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.event.GroupMemNicknameChangedEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import org.greenrobot.eventbus.EventBus;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps per-batch state in instance fields, so an instance carries what dispatchResult gathers
 * into run and syncGroup; the fields are not reset in this class.
 */
public class GroupSync extends BaseSync<EventMessage> {

    /**
     * Eleven strings filled by the static block below and used for log text, the column argument
     * of GroupDb.queryIntColumn, a message field and the success description; the code relies on
     * the index, not the text.
     */
    private static final String[] STRINGS;
    private static final String TAG;
    /**
     * New owner id gathered from type 9, 11 and 82 events; 0 means there is no owner change to
     * apply, and syncGroup then leaves member types alone.
     */
    private long ownerId = 0;
    /**
     * Users added by type 10 events and not removed by a later type 9 or 11 event. If the current
     * user is still here after the loop, dispatchResult sets forceRefresh.
     */
    private final Set<Long> addedUserIds = new LinkedHashSet<Long>();
    /**
     * Every user id named by any event; run asks UserInfoHelper for their names before any sync
     * step, and a failed fetch ends the sync with that status.
     */
    private final Set<Long> involvedUserIds = new LinkedHashSet<Long>();
    /**
     * Member map read from GroupMemberCache and edited in place by each event; when it is null the
     * member edits are skipped and syncGroup writes nothing back.
     */
    private Map<Long, GroupMemberEntry> memberEntries;

    /**
     * Set by any type 12 event; on the path without forceRefresh it makes syncGroup start a group
     * info task without a callback.
     */
    private boolean groupInfoStale = false;
    /**
     * 本次自己是否被移出
     */
    private boolean selfRemoved = false;

    /**
     * 事件是否涉及自己，或群被解散
     */
    private boolean selfInvolved = false;

    /**
     * Starts true and stays true only while every event seen so far is a type 12 max member count
     * change; the first other event clears it for good. While true, saveGroupEvents creates no new
     * conversation. Example: events [max-count change, member added] leave it false.
     */
    private boolean firstSync = true;

    // 解码字符串表
    static {
        // Fills the eleven slots in a fixed order: each pass XORs the characters of the current
        // text with a key picked by position modulo 5, interns the result and lets the step switch
        // store it. Step -1 fills slot 0, steps 0 to 8 fill slots 1 to 9, and step 9 fills slot
        // 10, then publishes the array and TAG and leaves the outer loop.
        String[] strings = new String[11];
        String encoded = "";
        int step = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pending;
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int k = pos;
                    while (true) {
                        char ch = chars[pos];
                        int mod = k % 5;
                        chars[pos] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 9 : 84 : 70 : 11 : 50));
                        k++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = k;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 2;
                            step = 1;
                            break;
                        case 1:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 3;
                            step = 2;
                            break;
                        case 2:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 4;
                            step = 3;
                            break;
                        case 3:
                            strings[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 6;
                            step = 5;
                            break;
                        case 5:
                            strings[slot] = decoded;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            strings[slot] = decoded;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            break;
                        case 7:
                            strings[slot] = decoded;
                            encoded = "";
                            slot = 9;
                            step = 8;
                            break;
                        case 8:
                            strings[slot] = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            break;
                        case 9:
                            strings[slot] = decoded;
                            // STRINGS and TAG are static finals, so both are assigned only here,
                            // on the one exit path of the outer loop.
                            STRINGS = strings;
                            TAG = GroupSync.class.getSimpleName();
                            break decode;
                        default:
                            strings[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }


    /**
     * groupId comes from the first event, so an empty list throws IndexOutOfBoundsException. When
     * any user was named, names are fetched first and a non-zero status goes straight to the
     * callback with no sync; forceRefresh decides whether syncGroup reloads group info from the
     * server.
     */
    @Override
    protected final void run(List<EventMessage> events, final BasicCallback callback) {
        final long groupId = events.get(0).getGroupId();
        if (!involvedUserIds.isEmpty()) {
            UserInfoHelper.fetchUserNames(involvedUserIds, new UserInfoHelper.UserInfoCallback() {
                @Override
                public final void gotResult(int status, String desc, List<String> names) {
                    if (status != 0) {
                        Config.notifyCallback(callback, status, desc);
                        return;
                    }
                    syncGroup(groupId, events, forceRefresh, callback);
                }
            });
        } else {
            syncGroup(groupId, events, forceRefresh, callback);
        }
    }

    /**
     * With needsInfo, group info is loaded from the server and members and events are stored only
     * on success; without it, the locally edited member map is applied and status 0 is always
     * reported.
     */
    private void syncGroup(final long groupId, final List<EventMessage> events, final boolean needsInfo, final BasicCallback callback) {
        if (needsInfo) {
            GetGroupInfoTask groupInfoTask = new GetGroupInfoTask(groupId, new GetGroupInfoCallback(false) {
                @Override
                public final void gotResult(int status, String desc, GroupInfo groupInfo) {
                    if (status == 0) {
                        GroupMessageStore.getInstance().updateMembers(groupId, events);
                        saveGroupEvents(groupId, events);
                    }
                    // Runs for success and failure alike, so the caller hears back once on this
                    // path.
                    Config.notifyCallback(callback, status, desc);
                }
            }, true, false, false);
            groupInfoTask.execute();
        } else {
            if (groupInfoStale) {
                // Started without a callback, so its outcome never reaches the caller's callback.
                GetGroupInfoTask groupInfoTask = new GetGroupInfoTask(groupId, null, false, false);
                groupInfoTask.execute();
            }
            if (memberEntries != null) {
                // If the current user is no longer in the edited map, for example after a type 9
                // or 11 event naming them, the stored member map is cleared by passing null
                // instead of saving the edits.
                if (!memberEntries.containsKey(UserSession.getUserId())) {
                    GroupManager.getInstance().updateMemberMap(groupId, null);
                } else {
                    // Demote before promote: if the cached owner is also the new owner, the second
                    // step leaves them group_owner. Example: cached owner 7 and ownerId 7 makes 7
                    // a member, then owner again.
                    if (ownerId != 0) {
                        long preOwnerId = GroupMemberCache.getOwnerId(groupId);
                        GroupMemberEntry previous = memberEntries.get(preOwnerId);
                        // The previous owner may have left in this batch and been dropped from the
                        // map, hence the null check.
                        if (previous != null) {
                            previous.setMemberType(GroupMemberInfo.Type.group_member.getValue());
                        }

                        GroupMemberEntry entry = memberEntries.get(ownerId);
                        if (entry != null) {
                            entry.setMemberType(GroupMemberInfo.Type.group_owner.getValue());
                        }
                    }
                    // Writes back the map with every event edit applied, including new members,
                    // nicknames, keeper and silence changes.
                    GroupManager.getInstance().updateMemberMap(groupId, memberEntries);
                }
            }


            // Same order as the refreshed path: stored members first, then the event messages.
            GroupMessageStore.getInstance().updateMembers(groupId, events);

            saveGroupEvents(groupId, events);

            // Success is reported whether or not any message was produced, as saveGroupEvents
            // returns nothing.
            Config.notifyCallback(callback, 0, STRINGS[10]);
        }
    }

    /**
     * Folds the events, in timestamp order, into the fields run and syncGroup read later, and sets
     * forceRefresh when the current user joined in this batch and was not removed afterwards.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    protected final void dispatchResult(String appKey, List<EventMessage> events, int current) {
        final long myId = UserSession.getUserId();
        // A stable sort, so events made at the same time all stay, in the order they came.
        List<EventMessage> sortedEvents = new ArrayList<>(events);
        sortedEvents.sort(Comparator.comparingLong(EventMessage::getTimestamp));
        // Uses the group of the first event in the unsorted list.
        memberEntries = GroupMemberCache.getMemberEntries(events.get(0).getGroupId());
        int i = 0;
        for (EventMessage event : sortedEvents) {
            ImLogger.debug(TAG, STRINGS[8] + event.getMsgId() + STRINGS[6]
                    + event.getTimestamp() + STRINGS[5] + event.getEventType() + STRINGS[7] + event.getUserIds());
            // i finds the last event in timestamp order, and only that event decides selfRemoved.
            // Example: self removed at time 1 and another member added at time 2 leaves
            // selfRemoved false.
            if (++i == sortedEvents.size()) {
                selfRemoved = event.getEventType() == 9 && event.getUserIds().contains(UserSession.getUserId());
            }
            List<Long> userIds = event.getUserIds();
            involvedUserIds.addAll(userIds);
            // Once true it stays true for the rest of the batch.
            if (!selfInvolved && (userIds.contains(UserSession.getUserId()) || isGroupDissolved(event))) {
                selfInvolved = true;
            }
            // After the first event that is not a max member count change, this check is skipped
            // for good.
            if (firstSync) {
                boolean isMaxMemberCountChangeEvent = false;
                if (event.getEventType() == 12) {
                    JsonModels.UpdateEntity entity = SqlBuilder.parseUpdateEntity(event.getContent().toStringUtf8());
                    if (entity != null) {
                        isMaxMemberCountChangeEvent = entity.type == JsonModels.UpdateEntity.Type.group_max_member_count_changed.getValue();
                    }
                }
                firstSync = isMaxMemberCountChangeEvent;
            }
            long newOwnerId;
            switch (event.getEventType()) {
                case 12:
                    // Only marks the info stale; the update reaches the user as a message through
                    // saveGroupEvents.
                    groupInfoStale = true;
                    break;
                case 10:
                    // Added ids are recorded even when the member map is null or empty, so
                    // forceRefresh can still be set.
                    addedUserIds.addAll(userIds);
                    // 新加入的成员
                    if (memberEntries != null && !memberEntries.isEmpty()) {
                        for (long userId : userIds) {
                            // The join time is the timestamp divided by 1000 with integer
                            // division, e.g. 12345 becomes 12.
                            memberEntries.put(userId, new GroupMemberEntry(userId, event.getTimestamp() / 1000));
                        }
                    }
                    break;
                case 85:
                    String nickname = SqlBuilder.parseNickname(event.getContent().toStringUtf8());
                    long userId = 0;
                    // Only the first user id gets the nickname; with no ids userId stays 0 and the
                    // lookup below finds nothing unless the map holds key 0.
                    if (!userIds.isEmpty()) {
                        userId = userIds.get(0);
                    }
                    if (memberEntries != null && memberEntries.containsKey(userId)) {
                        memberEntries.get(userId).setNickname(nickname);
                    }
                    break;
                case 11:
                case 9:
                    // A user added and then removed in the same batch no longer counts as added.
                    addedUserIds.removeAll(userIds);
                    if (memberEntries != null) {
                        memberEntries.keySet().removeAll(userIds);
                    }
                    // Each type 9 or 11 event overwrites ownerId with the owner parsed from its
                    // content, so the latest of the 9, 11 and 82 events in time order wins.
                    newOwnerId = SqlBuilder.parseNewOwner(event.getContent().toStringUtf8());
                    this.ownerId = newOwnerId;
                    break;
                case 82:
                    // Takes the first user id as owner; an empty list sets 0, which syncGroup
                    // treats as no owner change.
                    if (!userIds.isEmpty()) {
                        newOwnerId = userIds.get(0);
                    } else {
                        newOwnerId = 0;
                    }
                    ownerId = newOwnerId;
                    break;
                case 80:
                    Integer memberType = null;
                    // Sub-type 1 makes the users keepers, 2 makes them plain members; any other
                    // sub-type changes nothing.
                    if (event.getSubType() == 1) {
                        GroupMemberInfo.Type groupKeeper = GroupMemberInfo.Type.group_keeper;
                        memberType = groupKeeper.getValue();
                    } else if (event.getSubType() == 2) {
                        GroupMemberInfo.Type groupKeeper = GroupMemberInfo.Type.group_member;
                        memberType = groupKeeper.getValue();
                    }
                    if (memberType != null) {
                        for (long member : userIds) {
                            if (memberEntries != null && memberEntries.containsKey(member)) {
                                memberEntries.get(member).setMemberType(memberType);
                            }
                        }
                    }
                    break;
                case 65:
                    // Sub-type 1 silences the users, 2 lifts the silence; other sub-types change
                    // nothing, and users absent from the map are skipped.
                    Boolean isSilence = null;
                    if (event.getSubType() == 1) {
                        isSilence = true;
                    } else if (event.getSubType() == 2) {
                        isSilence = false;
                    }
                    if (isSilence != null) {
                        for (long member : userIds) {
                            if (memberEntries != null && memberEntries.containsKey(member)) {
                                memberEntries.get(member).setSilenced(isSilence);
                            }
                        }
                    }
                    break;
            }
        }
        // Checked after the loop, so only users still in addedUserIds count; forceRefresh is never
        // set back to false here.
        if (addedUserIds.contains(myId)) {
            forceRefresh = true;
        }

        ImLogger.debug(TAG, STRINGS[9] + forceRefresh);
    }

    /**
     * A type 9 event with operator id 0 counts as the group being dissolved rather than a member
     * leaving.
     */
    private static boolean isGroupDissolved(EventMessage event) {
        return event.getEventType() == 9 && event.getOperatorId() == 0;
    }

    /**
     * Builds notification messages in the order of the list passed in, not the timestamp order
     * dispatchResult uses, and posts them as one OfflineMessageEvent; nickname changes go out as a
     * separate GroupMemNicknameChangedEvent.
     */
    @SuppressWarnings("ConstantConditions")
    private void saveGroupEvents(final long groupId, List<EventMessage> events) {
        Conversation conversation = ConversationManager.getInstance().getGroupConversation(groupId);
        // A non-zero value means keepGroup; then only events naming the current user, or a
        // dissolution, become messages.
        int keepGroupValue = GroupDb.queryIntColumn(groupId, STRINGS[1]);
        boolean keepGroup = keepGroupValue != 0;
        boolean conversationExisted = true;
        // A conversation is created only when none exists, the last event did not remove the
        // current user, the group is not kept or the user is involved, and firstSync has been
        // cleared.
        if (conversation == null && !selfRemoved && (!keepGroup || selfInvolved) && !firstSync) {
            conversation = ConversationManager.getInstance().createConversationWithInfo(ConversationType.group,
                    String.valueOf(groupId), "", null, 0);
            // Remembered so an empty conversation made here can be deleted again below.
            conversationExisted = false;
        }
        // With keepGroup, a batch that never named the current user and held no dissolution
        // produces nothing here.
        if(conversation != null && (!keepGroup || selfInvolved)) {
            List<Message> messageList = new ArrayList<Message>();
            Set<Long> memberIds = GroupMemberCache.getMemberIds(groupId);
            List<GroupMemNicknameChangedEvent.ChangeEntity> nicknameEventList = new ArrayList<GroupMemNicknameChangedEvent.ChangeEntity>();

            for (EventMessage event : events) {
                List<Long> userIds = new ArrayList<Long>(event.getUserIds());
                // userId 为 0 的不查询名字，查不到名字的用户从列表中去掉
                List<String> nameList = new ArrayList<String>();
                Iterator<Long> iterator = userIds.iterator();
                while (iterator.hasNext()) {
                    Long userId = iterator.next();
                    // Id 0 stays in the list but adds no name, so nameList can be shorter than
                    // userIds. Example: ids [0, 5, 7] where only 5 has a name leave userIds [0, 5]
                    // and one name.
                    if (0 != userId) {
                        if (UserInfoHelper.getDisplayName(userId) != null) {
                            nameList.add(UserInfoHelper.getDisplayName(userId));
                        } else {
                            iterator.remove();
                        }

                    }
                }
                // Events whose users all lacked names are skipped, except type 12 and type 9,
                // which go on with an empty list.
                if (event.getEventType() != 12 && userIds.isEmpty() &&
                        event.getEventType() != 9) {
                    ImLogger.debug(TAG, STRINGS[3] + event.getEventType());
                    continue;
                }

                // 保留群时只处理与自己有关的事件，以及群被解散事件
                if (keepGroup && !event.getUserIds().contains(UserSession.getUserId())
                        && !isGroupDissolved(event)) {
                    continue;
                }
                GroupEventMessage groupMessage = null;
                EventNotificationType type;
                switch (event.getEventType()) {
                    case 10:
                        GroupApprovedNotificationEvent.processAndSendGroupApprovedEvent(event);
                        type = EventNotificationType.group_member_added;
                        groupMessage = GroupEventMessage.create(groupId, event.getOperatorId(), type,
                                userIds, nameList, memberIds);
                        groupMessage.setDescription(event.getExtra().toStringUtf8());
                        break;
                    case 9:
                        if(event.getOperatorId() == 0) {// 操作者为 0 时视为群被解散
                            groupMessage = new GroupEventMessage(groupId, event.getOperatorId(),
                                    EventNotificationType.group_dissolved, null, null, true, null);
                        } else {
                            groupMessage = GroupEventMessage.create(groupId, event.getOperatorId(),
                                    EventNotificationType.group_member_exit, userIds, nameList, null);
                        }
                        break;
                    // Nickname changes become no message; they are gathered and posted together
                    // after the loop.
                    case 85:
                        final String nickName = SqlBuilder.parseNickname(event.getContent().toStringUtf8());
                        GroupMemNicknameChangedEvent.ChangeEntity changeEntity =
                                new GroupMemNicknameChangedEvent.ChangeEntity(event.getOperatorId(), event.getUserIds(),
                                nickName, event.getTimestamp());
                        nicknameEventList.add(changeEntity);
                        break;
                    case 12:
                        JsonModels.UpdateEntity updateEntity = SqlBuilder.parseUpdateEntity(event.getContent().toStringUtf8());
                        type = EventNotificationType.group_info_updated;
                        // Stays empty when the content cannot be parsed, and update types other
                        // than the two below keep group_info_updated.
                        String result = "";
                        if (updateEntity != null) {
                            result = updateEntity.result;
                            JsonModels.UpdateEntity.Type typeValue =
                                    JsonModels.UpdateEntity.Type.getTypeFromValue(updateEntity.type);
                            if (typeValue != null) {
                                switch (typeValue) {
                                    case group_type_changed:
                                        type = EventNotificationType.group_type_changed;
                                        break;
                                    case group_max_member_count_changed:
                                        type = EventNotificationType.group_max_member_count_changed;
                                        break;
                                }
                            }
                        }
                        groupMessage = new GroupEventMessage(groupId, event.getOperatorId(),
                                type, false, result);

                        break;
                    case 80:
                        type = null;
                        if (event.getSubType() == 1) {
                            type = EventNotificationType.group_keeper_added;
                        } else if (event.getSubType() == 2) {
                            type = EventNotificationType.group_keeper_removed;
                        }
                        // Sub-types other than 1 and 2 are only logged and produce no message.
                        if (type == null) {
                            ImLogger.debug(TAG, STRINGS[0]);
                        } else {
                            groupMessage = GroupEventMessage.create(groupId, event.getOperatorId(), type,
                                    userIds, nameList, null);
                        }
                        break;
                    case 82:
                        type = EventNotificationType.group_owner_changed;
                        groupMessage = GroupEventMessage.create(groupId, event.getOperatorId(), type,
                                userIds, nameList, null);
                        break;
                    case 11:
                        type = EventNotificationType.group_member_removed;
                        groupMessage = GroupEventMessage.create(groupId, event.getOperatorId(), type,
                                userIds, nameList, null);
                        break;
                    case 65:
                        type = null;
                        if (event.getSubType() == 1) {
                            type = EventNotificationType.group_member_keep_silence;
                        } else if (event.getSubType() == 2) {
                            type = EventNotificationType.group_member_keep_silence_cancel;
                        }
                        groupMessage = GroupEventMessage.create(groupId, event.getOperatorId(), type,
                                userIds, nameList, null);
                        break;
                    // Unknown event types are only logged and add no message.
                    default:
                        ImLogger.warn(TAG, STRINGS[2] + event.getEventType());
                        break;
                }

                if (groupMessage != null) {
                    // Each message carries the event's own timestamp and message id.
                    Message message = conversation.createMessage(groupMessage, "", STRINGS[4], "",
                            event.getTimestamp(), event.getMsgId(), "");
                    messageList.add(message);
                }
            }
            // All messages go out in one event; with none, a conversation created by this call is
            // deleted so no empty conversation is left.
            if(!messageList.isEmpty()) {
                EventBus.getDefault().post(new OfflineMessageEvent(conversation, messageList));
            } else if (conversationExisted == false) {
                // 没有可发送的消息时，删除刚创建的空会话
                JMessageClient.deleteGroupConversation(groupId);
            }

            // Posted even when messageList is empty, as long as some nickname change passed the
            // filters above.
            if (!nicknameEventList.isEmpty()) {
                EventBus.getDefault().post(new GroupMemNicknameChangedEvent(groupId, nicknameEventList));
            }
        }
    }


}
