/* Plain stand-in for JMessage's GroupMemberInfo (see JMessageClient.java): the called members only. */
package cn.jpush.im.android.api.model;

public class GroupMemberInfo {
    public enum Type {
        group_owner(1), group_keeper(2), group_member(3);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected UserInfo userInfo;
    protected String nickName;
    protected long joinGroupTime;

    public String getDisplayName() {
        if (nickName != null && !nickName.isEmpty()) {
            return nickName;
        }
        return userInfo == null ? null : userInfo.nickname != null ? userInfo.nickname : userInfo.userName;
    }

    public long getJoinGroupTime() {
        return joinGroupTime;
    }
}
