/* Plain stand-in for JMessage's GroupMemNicknameChangedEvent (see JMessageClient.java). */
package cn.jpush.im.android.api.event;

import java.util.List;

public class GroupMemNicknameChangedEvent {
    private final long groupId;
    private final List<ChangeEntity> changes;

    public GroupMemNicknameChangedEvent(long groupId, List<ChangeEntity> changes) {
        this.groupId = groupId;
        this.changes = changes;
    }

    public List<ChangeEntity> getChangeEntities() {
        return changes;
    }

    public static class ChangeEntity {
        private final long fromUid;
        private final List<Long> toUidList;
        private final String nickname;
        private final long ctime;

        public ChangeEntity(long fromUid, List<Long> toUidList, String nickname, long ctime) {
            this.fromUid = fromUid;
            this.toUidList = toUidList;
            this.nickname = nickname;
            this.ctime = ctime;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
