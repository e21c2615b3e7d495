/*
 * Marks messages as read in local conversations from read-receipt events. apply parses each
 * event's JSON into a ReadReceiptEntity, replaces its message ids with those carried by the event,
 * and merges entities per target id. send resolves each target's conversation and calls
 * markMessagesRead. Single chats (type 3) first need an asynchronous username lookup; groups (type
 * 4) are resolved directly by id.
 */
package cn.jpush.im.android.helpers.sync.action;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.protocol.pb.GroupProto;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.progress.GsonUtils;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadReceiptAction extends SyncAction {

    private static final String[] texts;

    private static final String tag;

    /**
     * One entity per target id whose message-id list accumulates all receipts for that target,
     * filled by apply and consumed by send.
     */
    private Map<Long, JsonModels.ReadReceiptEntity> readReceipts = new HashMap<>();

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        String encoded = "";
        int stage = -1;
        int slot = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pending;
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyPos = keyIndex % 5;
                        chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 114 : 49 : 9 : 60 : 113));
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // Stage -1 fills slot 0, 0 fills slot 1 and 1 fills slot 2. Stage 2 fills slot
                    // 3 and publishes texts and tag.
                    if (stage != 0) {
                        if (stage != 1) {
                            if (stage == 2) {
                                decoded[slot] = value;
                                texts = decoded;
                                tag = ReadReceiptAction.class.getSimpleName();
                                break outer;
                            }
                            decoded[slot] = value;
                            encoded = "";
                            stage = 0;
                            slot = 1;
                        } else {
                            decoded[slot] = value;
                            encoded = "";
                            slot = 3;
                            stage = 2;
                        }
                    } else {
                        decoded[slot] = value;
                        encoded = "";
                        slot = 2;
                        stage = 1;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

    public ReadReceiptAction(List<GroupProto.EventMessage> list) {
        super(list);
    }

    @Override
    public final void apply() {
        for (GroupProto.EventMessage event : events) {
            // Receipts the current user sent are skipped.
            if (JCoreInterface.getUid() == event.getFromUserId()) {
                ImLogger.debug(tag, texts[2]);
                continue;
            }

            JsonModels.ReadReceiptEntity entity = GsonUtils.fromJsonString(event.getContent().toStringUtf8(), JsonModels.ReadReceiptEntity.class);
            // Message ids come from the event itself, not from the JSON body.
            entity.setMsgIds(event.getMsgIds());
            JsonModels.ReadReceiptEntity inner = readReceipts.get(entity.target);

            ImLogger.info(tag, texts[1] + entity);

            // The first entity for a target is stored as is. Later entities for the same target
            // add their ids to the stored one through addToMsgIdList and are otherwise dropped, so
            // their other fields are not kept.
            if (inner == null) {
                readReceipts.put(entity.target, entity);
            } else {
                inner.addToMsgIdList(entity.getMsgIds());
            }
        }

        ImLogger.info(tag, texts[0] + readReceipts);
    }

    @Override
    public final void send(final BasicCallback callback) {
        // An empty map still answers the caller once with status 0.
        if (readReceipts.isEmpty()) {
            notifyResult(callback,0 , texts[3]);
            return;
        }

        for (final JsonModels.ReadReceiptEntity entity : readReceipts.values()) {
            // Captured before the asynchronous lookup so the callback resolves the app key for
            // this entity's target.
            final Long targetId = entity.target;
            if (3 == entity.type) {
                UserInfoHelper.fetchUsernames(entity.target, new UserInfoHelper.UserInfoCallback() {
                    @Override
                    public void gotResult(int status, String msg, List<String> usernames) {
                        // Messages are marked only when the lookup succeeded with status 0 and a
                        // username came back. The lookup's own status and message are forwarded
                        // either way.
                        if (status == 0 && !usernames.isEmpty()) {
                            String username = usernames.get(0);
                            String appKey = UserInfoHelper.getAppKey(targetId);
                            Conversation conversation = ConversationManager.getInstance()
                                    .getSingleConversation(username, appKey);
                            if (conversation != null) {
                                conversation.markMessagesRead(entity.getMsgIds());
                            }
                        }
                        notifyResult(callback, status, msg);
                    }
                });
            } else if (4 == entity.type) {
                // Groups need no username lookup and always report status 0. Entities of any type
                // other than 3 or 4 are skipped without calling notifyResult.
                Conversation conversation = ConversationManager.getInstance().getGroupConversation(entity.target);
                if (conversation != null) {
                    conversation.markMessagesRead(entity.getMsgIds());
                }
                notifyResult(callback,0 , texts[3]);
            }
        }
    }

}
