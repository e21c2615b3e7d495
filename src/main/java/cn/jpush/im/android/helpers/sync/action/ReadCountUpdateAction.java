/*
 * Applies read-count updates to the last-message time of local conversations. apply parses each
 * event's JSON content into a ReadCntUpdateEntity, skips the current user's own events, and keeps
 * only the newest entity per target id. send then walks the kept entities. Single-chat targets
 * (type 3) need an asynchronous username lookup before the conversation can be found. Group
 * targets (type 4) are handled inline. Each handled entity reports through notifyResult.
 */
package cn.jpush.im.android.helpers.sync.action;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.enums.ConversationType;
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

public class ReadCountUpdateAction extends SyncAction {

    private static final String[] texts;

    private static final String tag;

    /**
     * Newest update per target id, filled by apply and read by send.
     */
    private Map<Long, JsonModels.ReadCntUpdateEntity> readCounts = new HashMap<>();

    // Decodes the class's string table.
    static {
        String[] decoded = new String[5];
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
                        chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 56 : 39 : 118 : 62 : 72));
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
                    // Stage -1 fills slot 0, 0 fills slot 1, 1 fills slot 2 and 2 fills slot 3.
                    // Stage 3 fills slot 4 and publishes texts and tag.
                    if (stage != 0) {
                        if (stage != 1) {
                            if (stage != 2) {
                                if (stage == 3) {
                                    decoded[slot] = value;
                                    texts = decoded;
                                    tag = ReadCountUpdateAction.class.getSimpleName();
                                    break outer;
                                }
                                decoded[slot] = value;
                                encoded = "";
                                stage = 0;
                                slot = 1;
                            } else {
                                decoded[slot] = value;
                                slot = 4;
                                encoded = "";
                                stage = 3;
                            }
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

    public ReadCountUpdateAction(List<GroupProto.EventMessage> list) {
        super(list);
    }

    @Override
    public final void apply() {
        for (GroupProto.EventMessage event : events) {
            // Updates the current user sent are ignored, so only other users' events touch local
            // conversations.
            if (JCoreInterface.getUid() == event.getFromUserId()) {
                ImLogger.debug(tag, texts[3]);
                continue;
            }
            JsonModels.ReadCntUpdateEntity entity = GsonUtils.fromJsonString(event.getContent().toStringUtf8(), JsonModels.ReadCntUpdateEntity.class);
            // The event's ctime overrides any time in the JSON, making the server time the basis
            // for comparison and for the stored date.
            entity.mTime = event.getCtime();
            JsonModels.ReadCntUpdateEntity inner = readCounts.get(entity.target);
            ImLogger.info(tag, texts[2] + entity);
            // Keeps the newest entity per target. For example, target 42 with times 100 then 90
            // keeps 100. On equal times the entity seen first stays.
            if (inner != null && inner.mTime >= entity.mTime) {
                continue;
            }
            readCounts.put(entity.target, entity);
        }

        ImLogger.info(tag, texts[4] + readCounts);
    }

    @Override
    public final void send(final BasicCallback callback) {
        // An empty map still reports status 0 once, so the caller is always answered when nothing
        // applies.
        if (readCounts.isEmpty()) {
            notifyResult(callback,0 , texts[1]);
            return;
        }
        for (final JsonModels.ReadCntUpdateEntity entity : readCounts.values()) {
            ImLogger.info(tag, texts[0] + entity);
            // Types other than 3 and 4 are skipped and do not call notifyResult. notifyResult runs
            // once for each type-3 or type-4 entity.
            switch (entity.type) {
                case 3: {
                    // The target id is resolved to a username first, because single conversations
                    // are looked up by username and app key.
                    UserInfoHelper.fetchUsernames(entity.target, new UserInfoHelper.UserInfoCallback(false) {
                        @Override
                        public void gotResult(int i, String s, List<String> list) {
                            if (list != null && !list.isEmpty()) {
                                String username = list.get(0);
                                String appKey = UserInfoHelper.getAppKey(entity.target);
                                ConversationType type = ConversationType.single;
                                // The date is updated only for an existing conversation; no
                                // conversation is created for an unknown user. The lookup's status
                                // and message are passed on even when the list came back empty.
                                if (ConversationManager.getInstance().getConversation(type,
                                        username, appKey) != null) {
                                    ConversationManager.getInstance().updateLastMsgDate(type, username, appKey,
                                            entity.mTime);
                                }
                            }
                            notifyResult(callback, i, s);
                        }
                    });
                    break;
                }
                case 4: {
                    String gid = String.valueOf(entity.target);
                    ConversationType type = ConversationType.group;
                    // Group conversations are keyed by the group id as a string with an empty app
                    // key, and the status reported is always 0.
                    if (ConversationManager.getInstance().getConversation(type, gid, "") != null) {
                        ConversationManager.getInstance().updateLastMsgDate(type, gid, "", entity.mTime);
                    }
                    notifyResult(callback, 0, texts[1]);
                    break;
                }
            }
        }
    }

}
