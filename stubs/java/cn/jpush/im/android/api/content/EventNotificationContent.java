/* Plain stand-in for JMessage's EventNotificationContent (see JMessageClient.java). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, group_info_updated, group_type_changed,
        group_max_member_count_changed, group_dissolved, group_owner_changed, group_keeper_added,
        group_keeper_removed, group_member_keep_silence, group_member_keep_silence_cancel
    }

    protected EventNotificationType eventNotificationType;

    @Override
    public ContentType getContentType() {
        return ContentType.eventNotification;
    }
}
