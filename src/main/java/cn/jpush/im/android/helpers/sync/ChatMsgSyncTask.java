/*
 * Keeps a single ChatMsgSyncTask that turns batches of sync messages into one ConversationSyncTask
 * per target id, then runs them. On refresh it clears the task manager cache, the counter and the
 * old entries. It merges each conversation's message and pending lists by target id and records
 * the latest non-zero max message id. It then stores that id and requests the next page through
 * syncMessage, and finally executes each entry. Each entry resolves or creates the local
 * Conversation and either deletes an empty new one or passes the message ids to the shared
 * taskMng, reporting a result code to its callback.
 */
package cn.jpush.im.android.helpers.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.protocol.proto.command.body.Message2;
import cn.jpush.im.android.protocol.proto.MsgProto.ConvMsgInfo;
import cn.jpush.im.android.protocol.proto.MsgProto.MsgInfo;
import cn.jpush.im.android.protocol.proto.MsgProto.SyncMsg;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.tasks.GetChatMsgTaskMng;
import cn.jpush.im.android.tasks.GetChatMsgTaskMng.ConvEntity;
import cn.jpush.im.android.tasks.GetChatMsgTaskMng.GetMessageContentCallback;
import cn.jpush.im.api.BasicCallback;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.helpers.MsgHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queue management of chat msg sync tasks
 */
public final class ChatMsgSyncTask extends SyncTask {
    /**
     * Created lazily by getInstance under the class lock, so every caller shares the same entries
     * map and inherited state.
     */
    private static ChatMsgSyncTask instance;
    /**
     * Keyed by target id and rebuilt on every refresh; LinkedHashMap keeps first-seen order, so
     * conversation tasks execute in the order their targets first appeared.
     */
    private Map<String, ConversationSyncTask> entries = new LinkedHashMap<>();
    private static final String[] strings;

    private ChatMsgSyncTask() {
        // The GetChatMsgTaskMng singleton becomes the taskMng that refresh clears and that
        // conversation tasks use to request message content.
        super(GetChatMsgTaskMng.getInstance());
    }

    public static synchronized ChatMsgSyncTask getInstance() {
        if (instance == null) {
            instance = new ChatMsgSyncTask();
        }
        return instance;
    }

    @Override
    protected int getMsgStatus(Message2 msg) {
        // Assumes the message content is a SyncMsg; any other content type fails with
        // ClassCastException.
        return ((SyncMsg) msg.getContent()).getStatus();
    }

    @Override
    protected void syncMessage(long newMaxMsgId) {
        // If the logged-in user differs from the uid this task holds, nothing is stored or
        // requested, so one account's progress is never written under another.
        if (uid != UserSession.getUid()) {
            ImLogger.warn(strings[2], strings[0]);
            return;
        }
        ImLogger.info(strings[2], strings[1] + newMaxMsgId);
        // The new max id is saved as the user's last message id before the next page is requested
        // with the configured limit.
        UserSession.setLastMsgId(UserSession.getUid(), newMaxMsgId);

        Context context = AppContext.context;
        MsgHelper.requestMessage(newMaxMsgId, Config.getLimit());
    }

    @Override
    protected void refresh(final BasicCallback cb) {
        // Superclass refresh runs first; clearing the cache, counter and entries afterwards stops
        // tasks from an earlier round from running again.
        super.refresh(cb);
        taskMng.clearCache();
        counter.set(0);
        entries.clear();

        // 把消息转化为一个或多个ConversationSyncTask
        for (SyncMsg syncMsg : syncMsgs.values()) {
            // A zero max id leaves the previous value in place, so for batches reporting 120, 0
            // and 150 maxMsgId ends as 150.
            if (0 != syncMsg.getMaxMsgId()) {
                maxMsgId = syncMsg.getMaxMsgId();
            }
            for (ConvMsgInfo convMsgInfo : syncMsg.getConvInfo().getConvs()) {
                String targetId = convMsgInfo.getTargetId().toStringUtf8();
                List<MsgInfo> msgList = convMsgInfo.getMsgs();
                List<MsgInfo> pendingingMsgList = convMsgInfo.getPendingMsgs();
                // A target that appears in several SyncMsgs becomes one task: the first occurrence
                // creates it, and later ones append to its lists.
                ConversationSyncTask entry = entries.get(targetId);
                if (entry == null) {
                    entry = new ConversationSyncTask(targetId, msgList,
                            pendingingMsgList, syncCallback);
                    entries.put(targetId, entry);
                } else {
                    entry.addMessages(msgList);
                    entry.addPendingMessages(pendingingMsgList);
                }
            }
        }
        // The next request is issued before any conversation task starts, so it does not wait for
        // their results.
        syncMessage(maxMsgId);
        for (ConversationSyncTask c : entries.values()) {
            c.execute();
        }
    }

    @Override
    protected int getCount() {
        // Counts distinct target ids, not individual messages.
        return entries.size();
    }

    @Override
    protected int getMsgCount(Message2 msg) {
        SyncMsg syncMsg = (SyncMsg) msg.getContent();
        // A SyncMsg without conversation info counts as zero messages.
        if (syncMsg.getConvInfo() == null)
            return 0;
        return syncMsg.getConvInfo().getCount();
    }

    @Override
    protected long getMsgId(Message2 msg) {
        SyncMsg syncMsg = ((SyncMsg) msg.getContent());
        // Updates the shared maxMsgId field as a side effect; when this message reports zero, the
        // value kept from earlier messages is returned.
        if (0 != syncMsg.getMaxMsgId()) {
            maxMsgId = syncMsg.getMaxMsgId();
        }
        return maxMsgId;
    }

    @Override
    public void reset() {
        super.reset();
        // Pending conversation tasks are dropped along with the inherited state.
        entries.clear();
    }

    /**
     * Holds one target's normal and pending messages and reports a single result code for that
     * target through callback.
     */
    private final class ConversationSyncTask extends TargetSyncTask {
        private static final String[] strings;
        private List<MsgInfo> messages;
        private List<MsgInfo> pendingMessages;

        static {
            String[] t = new String[11];
            String tmp = "";
            int index = 0;
            int state = -1;

            while (true) {
                char[] buf = tmp.toCharArray();
                int len = buf.length;
                int round = 0;
                do {
                    buf[round] = (char) (buf[round] ^ (round % 5 != 0 ? round % 5 != 1 ? round % 5 != 2 ? round % 5 != 3 ? 72 : 43 : 61 : 76 : 66));
                    round++;
                } while (round < len);
                tmp = new String(buf).intern();
                t[index] = tmp;
                if (state == 9) {
                    strings = t;
                    break;
                }
                tmp = "";
                index = state + 2;
                state++;
            }
        }

        ConversationSyncTask(String targetId, List<MsgInfo> messages,
                List<MsgInfo> pendingMsgList, SyncCallback cb) {
            super(targetId, cb);
            // The lists are copied so that later addMessages and addPendingMessages calls append
            // to this task's own lists, not to the lists passed in.
            this.messages = new ArrayList<MsgInfo>(messages);
            this.pendingMessages = new ArrayList<MsgInfo>(pendingMsgList);
        }

        void addMessages(List<MsgInfo> messages) {
            // A null list is ignored, leaving the collected messages unchanged.
            if (messages != null) {
                this.messages.addAll(messages);
            }
        }

        void addPendingMessages(List<MsgInfo> messages) {
            if (messages != null) {
                this.pendingMessages.addAll(messages);
            }
        }

        /**
         * Collects normal and pending message ids and then takes one of three paths: delete an
         * empty new conversation, keep an empty existing one, or request content for the ids.
         */
        private void syncConversation(final String targetId,
                                      Conversation conversation, final boolean hasConv) {
            ImLogger.info(strings[0], strings[1]
                    + targetId + strings[5]
                    + messages.size() + strings[7] + pendingMessages.size());
            // The account is checked again because execute reaches this method asynchronously in
            // the single-chat case; a mismatch reports 871300.
            if (uid != UserSession.getUid()) {
                ImLogger.warn(strings[0], strings[10]);
                callback.onResult(871300);
                return;
            }
            Collection<Long> myMsgIds = new ArrayList<>();
            final List<Long> msgIdList = new ArrayList<>();
            final List<Long> pendingMsgIdList = new ArrayList<>();
            if (messages != null) {
                for (MsgInfo m : messages) {
                    long msgId = m.getMsgId();
                    ImLogger.debug(strings[0], strings[2]
                            + msgId + strings[4]
                            + m.getMsgTime());
                    msgIdList.add(msgId);
                    // Messages sent by the current user are also gathered into myMsgIds, which
                    // goes to the task manager with the full id lists.
                    if (uid == m.getFromUid()) {
                        myMsgIds.add(msgId);
                    }
                }
            }
            if (pendingMessages != null) {
                for (MsgInfo m : pendingMessages) {
                    long msgId = m.getMsgId();
                    ImLogger.debug(strings[0], strings[8]
                            + msgId + strings[6]
                            + m.getMsgTime());
                    pendingMsgIdList.add(msgId);
                    if (uid == m.getFromUid()) {
                        myMsgIds.add(msgId);
                    }
                }
            }
            conversation.setMsgIds(msgIdList);
            conversation.setMsgIds(pendingMsgIdList);
            // A conversation created only for this sync that ends up with no message ids is
            // removed again, and -100 is reported.
            if (msgIdList.isEmpty() && pendingMsgIdList.isEmpty() && !hasConv) {
                //如果本地存在会话，即使没有正在排队的消息，也不能删除会话
                if (conversation.getType() == ConversationType.single) {
                    JMessageClient.deleteSingleConversation(conversation.getTargetId(),
                            conversation.getTargetAppKey());
                } else {
                    // Group target ids are parsed as longs; a non-numeric id throws
                    // NumberFormatException.
                    JMessageClient.deleteGroupConversation(Long.parseLong(
                            conversation.getTargetId()));
                }
                ImLogger.debug(strings[0], strings[3]);
                callback.onResult(-100);
            } else if (msgIdList.isEmpty() && pendingMsgIdList.isEmpty()) {
                ImLogger.debug(strings[0], strings[9]);
                callback.onResult(-100);
            } else {
                // Otherwise the id lists go to the task manager under the key from keySupplier,
                // and its result code is passed on unchanged.
                taskMng.prepareToRequest(uid, keySupplier.get(), targetId,
                        new GetMessageContentCallback() {
                            private static final String[] strings;

                            static {
                                String[] t = new String[3];
                                String tmp = "";
                                int index = 0;
                                int state = -1;

                                while (true) {
                                    char[] buf = tmp.toCharArray();
                                    int len = buf.length;
                                    int round = 0;
                                    do {
                                        buf[round] = (char) (buf[round] ^ (round % 5 != 0 ? round % 5 != 1 ? round % 5 != 2 ? round % 5 != 3 ? 36 : 78 : 54 : 73 : 103));
                                        round++;
                                    } while (round < len);
                                    tmp = new String(buf).intern();
                                    t[index] = tmp;
                                    if (state == 1) {
                                        strings = t;
                                        break;
                                    }
                                    tmp = "";
                                    index = state + 2;
                                    state++;
                                }
                            }

                            @Override
                            public void gotResult(int resultCode, String desc,
                                    ConvEntity conversation) {
                                ImLogger.debug(strings[0], strings[1]
                                        + resultCode + strings[2] + conversation);
                                callback.onResult(resultCode);
                            }
                        }, msgIdList, pendingMsgIdList, myMsgIds);
            }

        }

        @Override
        protected void execute() {
            // The user id is read again here: zero means no user is logged in, and a different
            // value means the account changed since refresh; both report 871300 before touching
            // the database.
            long uid = UserSession.getUid();
            if (0 == uid || ChatMsgSyncTask.this.uid != uid) {
                callback.onResult(871300);
                return;
            }
            // The number of pieces decides the path: more than one is handled as a single chat,
            // exactly one as a group.
            String targetIdArr[] = targetId.split("");
            if (targetIdArr.length > 1) { // single chat ..
                Long targetId = 0L;
                // The last piece that differs from the own uid becomes the peer; for pieces 5 and
                // 9 with uid 5 the peer is 9. Every piece must parse as a long.
                for (String s : targetIdArr) {
                    if (Long.parseLong(s) != uid) {
                        targetId = Long.parseLong(s);
                    }
                }
                // If every piece equals the own uid, the chat is with oneself, so the peer is the
                // own uid.
                if (0 == targetId) {
                    targetId = uid;
                }
                final Long userId = targetId;
                UserInfoHelper.getUserInfo(targetId,
                        new UserInfoHelper.UserInfoCallback(false) {
                            @Override
                            public void gotResult(int resultCode, String desc,
                                                  List<String> values) {
                                // Error 898002, an empty list or an empty first value means no
                                // usable user name, so -100 is reported and no conversation is
                                // created.
                                if (resultCode == 898002 || values.isEmpty() || TextUtils.isEmpty(values.get(0))) {
                                    callback.onResult(-100);
                                    return;
                                }
                                // On success the first value is used as the user name and looked
                                // up with the user's app key; a missing conversation is created
                                // and marked as new.
                                if (resultCode == 0 && !values.isEmpty()) {
                                    boolean hasConv = false;
                                    String targetName = values.get(0);
                                    String targetAppKey = UserInfoHelper.getAppKey(userId);
                                    Conversation conv = ConversationManager.getInstance()
                                            .getSingleConversation(targetName, targetAppKey);
                                    if (conv == null) {
                                        conv = ConversationManager.getInstance()
                                                .createConversationWithInfo(
                                                        ConversationType.single, targetName, targetAppKey, null, 0L);
                                    } else {
                                        hasConv = true;
                                    }
                                    syncConversation(ConversationSyncTask.this.targetId, conv, hasConv);
                                } else {
                                    // Any other result code is forwarded unchanged.
                                    callback.onResult(resultCode);
                                }
                            }
                        });
            } else if (targetIdArr.length == 1) { // group chat ..
                // Looks up the group conversation by numeric id and, if it is missing, creates one
                // with an empty app key.
                Long groupId = Long.parseLong(targetIdArr[0]);
                boolean hasConv = false;
                Conversation conversation = ConversationManager.getInstance()
                        .getGroupConversation(groupId);
                if (conversation == null) {
                    conversation = ConversationManager.getInstance()
                            .createConversationWithInfo(ConversationType.group, targetIdArr[0], "", null, 0L);
                } else {
                    hasConv = true;
                }
                syncConversation(targetId, conversation, hasConv);
            }
        }
    }

    static {
        String[] t = new String[3];
        String tmp = "";
        int index = 0;
        int state = -1;

        while (true) {
            char[] buf = tmp.toCharArray();
            int len = buf.length;
            int round = 0;
            do {
                buf[round] = (char) (buf[round] ^ (round % 5 != 0 ? round % 5 != 1 ? round % 5 != 2 ? round % 5 != 3 ? 113 : 55 : 82 : 123 : 41));
                round++;
            } while (round < len);
            tmp = new String(buf).intern();
            switch (state) {
                case 0:
                    t[index] = tmp;
                    tmp = "";
                    index = 2;
                    state = 1;
                    continue;
                case 1:
                    t[index] = tmp;
                    strings = t;
                    break;
                default:
                    t[index] = tmp;
                    tmp = "";
                    index = 1;
                    state = 0;
                    continue;
            }
            break;
        }
    }
}
