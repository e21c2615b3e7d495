package cn.jpush.im.android.internal;

import java.util.Collection;
import java.util.List;

import cn.jpush.im.android.api.content.EventNotificationContent;

/** The notice shown in a group conversation for a group event (members added, owner changed ...). */
public class GroupEventMessage extends EventNotificationContent {
    private final long groupId;
    private final long operatorId;
    private final List<Long> userIds;
    private final List<String> userNames;
    private final boolean containsGroupOwner;
    private final Collection<Long> memberIds;
    private String description;

    public GroupEventMessage(long groupId, long operatorId, EventNotificationType type, List<Long> userIds,
                             List<String> userNames, boolean containsGroupOwner, Collection<Long> memberIds) {
        this.groupId = groupId;
        this.operatorId = operatorId;
        this.eventNotificationType = type;
        this.userIds = userIds;
        this.userNames = userNames;
        this.containsGroupOwner = containsGroupOwner;
        // The lists are kept as given, not copied.
        this.memberIds = memberIds;
    }

    /** An event that names no users, with its result text as the description. */
    public GroupEventMessage(long groupId, long operatorId, EventNotificationType type, boolean containsGroupOwner,
                             String result) {
        // userIds, userNames and memberIds stay null for this kind. The description is set after
        // delegating, which leaves it null.
        this(groupId, operatorId, type, null, null, containsGroupOwner, null);
        this.description = result;
    }

    public static GroupEventMessage create(long groupId, long operatorId, EventNotificationType type,
                                           List<Long> userIds, List<String> userNames, Collection<Long> memberIds) {
        // Never marks the group owner as one of the users.
        return new GroupEventMessage(groupId, operatorId, type, userIds, userNames, false, memberIds);
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
