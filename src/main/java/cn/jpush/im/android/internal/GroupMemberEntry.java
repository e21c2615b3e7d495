package cn.jpush.im.android.internal;

import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.db.UserInfoManager;

/** A member of a group: user id, join time, role, nickname in the group and whether silenced. */
public class GroupMemberEntry extends GroupMemberInfo {
    private final long uid;
    /**
     * Every member starts as a plain group member until setMemberType is called.
     */
    private int memberType = Type.group_member.getValue();
    private boolean silenced;

    public GroupMemberEntry(long uid, long joinGroupTime) {
        this.uid = uid;
        this.joinGroupTime = joinGroupTime;
    }

    public long getUid() {
        return uid;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setNickname(String nickname) {
        this.nickName = nickname;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    @Override
    public String getDisplayName() {
        // The user is fetched by uid on first need and then kept. If none is found, it is fetched
        // again next time.
        if (userInfo == null) {
            userInfo = UserInfoManager.getInstance().getUser(uid);
        }
        return super.getDisplayName();
    }
}
