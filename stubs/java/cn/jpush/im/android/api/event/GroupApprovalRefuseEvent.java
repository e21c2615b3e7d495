/* Plain stand-in for JMessage's GroupApprovalRefuseEvent (see JMessageClient.java): a refused join request. */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class GroupApprovalRefuseEvent extends GroupApprovalEvent {
    GroupApprovalRefuseEvent(GroupApprovalEvent.Builder values, UserInfo fromUser) {
        super(values, fromUser);
    }

    public static class Builder extends GroupApprovalEvent.Builder {
        @Override
        protected GroupApprovalEvent create(UserInfo fromUser) {
            return new GroupApprovalRefuseEvent(this, fromUser);
        }
    }
}
