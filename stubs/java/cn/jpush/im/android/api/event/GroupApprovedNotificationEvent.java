/* Plain stand-in for JMessage's GroupApprovedNotificationEvent (see JMessageClient.java). */
package cn.jpush.im.android.api.event;

import java.util.List;

public class GroupApprovedNotificationEvent {
    private final boolean approved;
    private final long approvalEventId;
    private final long gid;
    private final long operatorUid;
    private final List<Long> approvedUids;

    public GroupApprovedNotificationEvent(boolean approved, long approvalEventId, long gid, long operatorUid,
                                          List<Long> approvedUids) {
        this.approved = approved;
        this.approvalEventId = approvalEventId;
        this.gid = gid;
        this.operatorUid = operatorUid;
        this.approvedUids = approvedUids;
    }

    public long getApprovalEventId() {
        return approvalEventId;
    }

    /** The chat service tells approvals apart from plain joins; the stand-in has none to tell. */
    public static void processAndSendGroupApprovedEvent(Object memberAddedEvent) {
    }
}
