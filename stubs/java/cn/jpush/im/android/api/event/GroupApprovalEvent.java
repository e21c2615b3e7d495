/* Plain stand-in for JMessage's GroupApprovalEvent (see JMessageClient.java): a join request, posted on the EventBus. */
package cn.jpush.im.android.api.event;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

public class GroupApprovalEvent {
    protected final Builder values;
    protected final UserInfo fromUser;

    protected GroupApprovalEvent(Builder values, UserInfo fromUser) {
        this.values = values;
        this.fromUser = fromUser;
    }

    public long getGid() {
        return values.gid;
    }

    public long getEventId() {
        return values.eventId;
    }

    public UserInfo getFromUserInfo() {
        return fromUser;
    }

    public static class Builder {
        long cTime;
        String desc;
        long eventId;
        int eventType;
        int extra;
        long gid;
        long fromUid;
        List<Long> toUidList;
        long fromGid;
        int returnCode;

        public Builder setcTime(long cTime) {
            this.cTime = cTime;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setEventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public Builder setGid(long gid) {
            this.gid = gid;
            return this;
        }

        public Builder setFromUid(long fromUid) {
            this.fromUid = fromUid;
            return this;
        }

        public Builder setToUidList(List<Long> toUidList) {
            this.toUidList = toUidList;
            return this;
        }

        public Builder setFromGid(long fromGid) {
            this.fromGid = fromGid;
            return this;
        }

        public Builder setReturnCode(int returnCode) {
            this.returnCode = returnCode;
            return this;
        }

        /** Builds the event with the requester's info and posts it when the info was had. */
        public void buildEvent(UserInfo fromUser, int responseCode) {
            if (responseCode == 0) {
                EventBus.getDefault().post(create(fromUser));
            }
        }

        protected GroupApprovalEvent create(UserInfo fromUser) {
            return new GroupApprovalEvent(this, fromUser);
        }
    }
}
