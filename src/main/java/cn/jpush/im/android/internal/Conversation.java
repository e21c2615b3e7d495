package cn.jpush.im.android.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.db.MessageDao;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.protocol.receipt.ReceiptUtils;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.api.BasicCallback;

/**
 * A single or group conversation as the chat internals keep it: the row of the conversation table plus
 * its messages, which live in a table of their own ({@link #getMessageTable()}).
 */
public class Conversation extends cn.jpush.im.android.api.model.Conversation {
    protected ConversationType type;
    protected String targetId;
    protected String targetAppKey;
    protected String title;
    protected Object targetInfo;

    private int localId;
    private String displayName;
    private String draft;
    private String extra;
    private int unReadMsgCnt;
    private Message latestMessage;
    private ContentType latestType;
    private String latestText;
    private long latestMsgCreateTime;
    private List<Long> msgIds = new ArrayList<>();

    public Conversation(int localId, ConversationType type, String targetId, String targetAppKey, String title) {
        this.localId = localId;
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.title = title;
    }

    /** A conversation that is no row of the table (chat rooms). */
    protected Conversation() {
    }

    public int getLocalId() {
        return localId;
    }

    public String getMessageTable() {
        return "msg_" + localId;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public String getTitle() {
        return getDisplayTitle();
    }

    protected String getDisplayTitle() {
        return displayName != null ? displayName : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public Message getLatestMessage() {
        if (latestMessage == null && type != ConversationType.chatroom) {
            latestMessage = MessageDao.getLatestMessage(getTargetInfo(), type, getMessageTable());
        }
        return latestMessage;
    }

    public void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }

    public void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    public void setLatestMsgCreateTime(long latestMsgCreateTime) {
        this.latestMsgCreateTime = latestMsgCreateTime;
    }

    public void setMsgIds(List<Long> msgIds) {
        this.msgIds = msgIds;
    }

    /** Reads the latest message again at the next look. */
    public void refresh() {
        latestMessage = null;
    }

    public Object getTargetInfo() {
        if (targetInfo == null) {
            targetInfo = type == ConversationType.single
                    ? UserInfoManager.getInstance().getUserByAppKey(targetAppKey, targetId)
                    : GroupManager.getInstance().getGroup(Long.parseLong(targetId));
        }
        return targetInfo;
    }

    public boolean isNoDisturb() {
        Object info = getTargetInfo();
        return info instanceof UserEntity ? ((UserEntity) info).getNoDisturb() == 1
                : info instanceof GroupInfo2 && ((GroupInfo2) info).getNoDisturb() == 1;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public synchronized int getUnreadTotal() {
        return unReadMsgCnt;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        return ConversationManager.getInstance().updateUnreadCount(type, targetId, targetAppKey, count, true);
    }

    public synchronized boolean resetUnreadCount() {
        return ConversationManager.getInstance().clearUnreadCount(type, targetId, targetAppKey);
    }

    protected boolean markUnread(int count) {
        return ConversationManager.getInstance().updateUnreadCount(type, targetId, targetAppKey,
                unReadMsgCnt + count, false);
    }

    /** Builds a received message of this conversation and keeps it. */
    public Message createMessage(MessageContent content, String fromName, String fromId, String fromAppKey,
                                 long createTime, long serverMsgId, String extras) {
        InternalMessage message = new InternalMessage();
        message.setContent(content);
        message.setContentType(content.getContentType());
        message.setContentTypeName(content.getContentType().toString());
        message.setFromName(fromName);
        message.setFromID(fromId);
        message.setFromAppKey(fromAppKey);
        message.setCreateTime(createTime);
        message.setServerMessageId(serverMsgId);
        message.extras = extras;
        message.setDirect(MessageDirect.receive);
        message.setStatus(MessageStatus.receive_success);
        message.setTargetType(type);
        message.setTargetInfo(getTargetInfo());
        return addMessage(message);
    }

    protected Message addMessage(InternalMessage message) {
        MessageDao.saveMessage(message, getMessageTable());
        if (message.getCreateTime() >= getLastMsgDate()) {
            ConversationManager.getInstance().updateLastMessage(type, targetId, targetAppKey, message);
            ConversationManager.getInstance().updateLastMsgDate(type, targetId, targetAppKey, message.getCreateTime());
        }
        return message;
    }

    public void updateLatestMessage(Long serverMsgId, long createTime) {
        if (createTime >= getLastMsgDate()) {
            InternalMessage message = MessageDao.getMessageByServerId(serverMsgId, getTargetInfo(), type,
                    getMessageTable());
            ConversationManager.getInstance().updateLastMessage(type, targetId, targetAppKey, message);
            ConversationManager.getInstance().updateLastMsgDate(type, targetId, targetAppKey, createTime);
        }
    }

    public Task<Long> countMessages(long from, long to) {
        long count = 0;
        for (Message m : MessageDao.getAllMessages(new ArrayList<Message>(), getTargetInfo(), type, getMessageTable())) {
            if (m.getCreateTime() >= from && m.getCreateTime() <= to) {
                count++;
            }
        }
        return Task.forResult(count);
    }

    public Task<Void> updateReceiptStatus(Collection<ReceiptUtils.ReceiptState> states) {
        for (ReceiptUtils.ReceiptState state : states) {
            MessageDao.updateUnreceipt(getMessageTable(), state.getMsgId(), state.getUnreceiptCount(),
                    state.getUnreceiptMtime());
        }
        return Task.forResult(null);
    }

    public boolean updateUnreceiptCount(Message message, int count, long mtime) {
        InternalMessage m = (InternalMessage) message;
        if (!MessageDao.updateUnreceipt(getMessageTable(), m.getServerMessageId(), count, mtime)) {
            return false;
        }
        m.setUnreceiptCnt(count);
        m.setUnreceiptMtime(mtime);
        return true;
    }

    public boolean markReceiptsRead(Collection<Long> serverMsgIds) {
        boolean stored = true;
        for (Long id : serverMsgIds) {
            InternalMessage m = MessageDao.getMessageByServerId(id, getTargetInfo(), type, getMessageTable());
            if (m != null) {
                m.setHaveRead(1);
                stored &= MessageDao.setHaveRead(getMessageTable(), id);
            }
        }
        return stored;
    }

    public boolean markMessagesRead(Collection<Long> serverMsgIds) {
        return markReceiptsRead(serverMsgIds);
    }

    public boolean setMessageTime(Message message, long time) {
        ((InternalMessage) message).setCreateTime(time);
        return MessageDao.updateCreateTime(getMessageTable(), ((InternalMessage) message).getId(), time);
    }

    public boolean setMessageContent(Message message, MessageContent content) {
        InternalMessage m = (InternalMessage) message;
        m.setContent(content);
        m.setContentType(content.getContentType());
        return MessageDao.updateContentAndType(getMessageTable(), m.getId(), content);
    }

    public boolean setMessageStatus(Message message, MessageStatus status) {
        ((InternalMessage) message).setStatus(status);
        return MessageDao.setStatus(getMessageTable(), ((InternalMessage) message).getId(), status);
    }

    public boolean setMessageId(Message message, Long serverMsgId) {
        ((InternalMessage) message).setServerMessageId(serverMsgId);
        return MessageDao.updateServerId(getMessageTable(), ((InternalMessage) message).getId(), serverMsgId);
    }

    /** Takes the message back here; the chat service that would withdraw it from the others is not reached. */
    public void retractMessage(Message message, BasicCallback callback) {
        boolean deleted = MessageDao.deleteById(((InternalMessage) message).getId(), getMessageTable());
        Config.notifyCallback(callback, deleted ? 0 : 871300, "");
    }

    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        message.getContent().setBooleanExtra(key, value);
        return MessageDao.updateContentAndType(getMessageTable(), ((InternalMessage) message).getId(), message.getContent());
    }

    public boolean updateMessageExtra(Message message, String key, Number value) {
        message.getContent().setNumberExtra(key, value);
        return MessageDao.updateContentAndType(getMessageTable(), ((InternalMessage) message).getId(), message.getContent());
    }

    public boolean updateMessageExtra(Message message, String key, String value) {
        message.getContent().setStringExtra(key, value);
        return MessageDao.updateContentAndType(getMessageTable(), ((InternalMessage) message).getId(), message.getContent());
    }

    public boolean updateMessageExtras(Message message, Map<String, String> extras) {
        message.getContent().setExtras(extras);
        return MessageDao.updateContentAndType(getMessageTable(), ((InternalMessage) message).getId(), message.getContent());
    }
}
