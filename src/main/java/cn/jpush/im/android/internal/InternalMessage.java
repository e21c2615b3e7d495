package cn.jpush.im.android.internal;

import java.util.List;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.UserInfoManager;

/** A message as the message tables keep it: the content plus sender, target, state and receipts. */
public class InternalMessage extends Message {
    public String extras;

    private int id;
    private long serverMessageId;
    private ContentType contentType;
    private String contentTypeName;
    private String fromName;
    private String fromID;
    private String fromAppKey;
    /**
     * Boxed with a default of 0. fromNameType has no setter and always stays 0; fromType becomes
     * null only if null is passed in.
     */
    private Integer fromType = 0;
    private Integer fromNameType = 0;
    private MessageDirect direct;
    private MessageStatus status;
    private int haveRead;
    private int unreceiptCnt;
    private long unreceiptMtime;
    private List<Long> atList;
    private boolean atAll;
    private int senderUserInfoMTime;
    private boolean stored;
    private Object targetInfo;
    /**
     * Options has no setters here: the notification is shown, custom notification is off, and the
     * title, @ prefix and text are null.
     */
    private final Options options = new Options();

    /** How the message is notified. */
    public static final class Options {
        private boolean showNotification = true;
        private boolean customNotificationEnabled;
        private String notificationTitle;
        private String notificationAtPrefix;
        private String notificationText;

        public boolean isShowNotification() {
            return showNotification;
        }

        public boolean isCustomNotficationEnabled() {
            return customNotificationEnabled;
        }

        public String getNotificationTitle() {
            return notificationTitle;
        }

        public String getNotificationAtPrefix() {
            return notificationAtPrefix;
        }

        public String getNotificationText() {
            return notificationText;
        }
    }

    public Options getOptions() {
        return options;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        // A null server id is stored as 0, so getServerMessageId never returns null.
        this.serverMessageId = serverMessageId == null ? 0 : serverMessageId;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public Integer getFromNameType() {
        return fromNameType;
    }

    public UserInfo getFromUser() {
        // Looked up on every call, not kept.
        return UserInfoManager.getInstance().getUserByAppKey(fromAppKey, fromID);
    }

    public int getSenderUserInfoMTime() {
        return senderUserInfoMTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public boolean haveRead() {
        // Any nonzero value counts as read.
        return haveRead != 0;
    }

    public void setHaveRead(int haveRead) {
        this.haveRead = haveRead;
    }

    /**
     * Writes the same field as setHaveRead.
     */
    public void setReadFlag(int haveRead) {
        this.haveRead = haveRead;
    }

    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    public void setUnreceiptMtime(long unreceiptMtime) {
        this.unreceiptMtime = unreceiptMtime;
    }

    public List<Long> getAtList() {
        return atList;
    }

    public void setAtList(List<Long> atList) {
        this.atList = atList;
    }

    public boolean isAtMe() {
        // A null atList means no one was mentioned.
        return atList != null && atList.contains(UserSession.getUserId());
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void markStored() {
        stored = true;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTargetType(ConversationType targetType) {
        this.targetType = targetType;
    }

    /** The user name of a single chat's peer, the id of a group. */
    public String getTargetID() {
        // A UserInfo target gives the user name, and a GroupInfo2 target gives the group id as
        // text. Anything else, or null, gives null.
        if (targetInfo instanceof UserInfo) {
            return ((UserInfo) targetInfo).getUserName();
        }
        return targetInfo instanceof GroupInfo2 ? String.valueOf(((GroupInfo2) targetInfo).getGroupID()) : null;
    }

    public String getTargetAppKey() {
        // Groups and an unset target give an empty string, not null.
        return targetInfo instanceof UserInfo ? ((UserInfo) targetInfo).getAppKey() : "";
    }
}
