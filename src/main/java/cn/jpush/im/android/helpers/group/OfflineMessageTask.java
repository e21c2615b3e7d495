/*
 * Converts a batch of group event messages into prompt messages in local conversations, once the
 * info of every sender has been fetched. dispatchResult runs first and collects the distinct
 * sender ids into userIds. run then checks whether the first message is already stored, fetches
 * user info for the collected ids and waits for the callback. When every id resolves, the callback
 * buckets the events by conversation key. For each bucket, sendPrompts builds prompt messages and
 * GroupMessageStore saves the events, after which the BasicCallback is notified once.
 */
package cn.jpush.im.android.helpers.group;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.protocol.pb.GroupProto;
import cn.jpush.im.android.common.MessageDispatcher;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.db.GroupMessageStore;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.UserInfoHelper;
import org.greenrobot.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns group events into prompt messages once the info of all involved users is fetched.
 */

public class OfflineMessageTask extends BaseSync<GroupProto.EventMessage> {

    /**
     * Messages read by index. Slot 0 is the text passed with dispatched messages and successful
     * callbacks. Slot 1 prefixes the per-event verbose log, and slot 2 is appended to the sender's
     * display name in the prompt. Slot 3 is appended to the sender id to build a single-chat key,
     * and slot 4 prefixes the duplicate-message log.
     */
    private static final String[] texts;

    /**
     * Simple class name used as the log tag for every ImLogger call here.
     */
    private final static String tag;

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
                        // Each character is XORed with one of five key values chosen by its index
                        // modulo 5, so equal characters at different positions map to different
                        // results.
                        chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 12 : 92 : 83 : 22 : 82));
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
                    // Stage starts at -1 and each finished string advances it. Stage -1 fills slot
                    // 0, 0 fills slot 1, 1 fills slot 2 and 2 fills slot 3. Stage 3 fills slot 4
                    // and publishes texts and tag before leaving the outer loop.
                    if (stage != 0) {
                        if (stage != 1) {
                            if (stage != 2) {
                                if (stage == 3) {
                                    decoded[slot] = value;
                                    texts = decoded;
                                    tag = OfflineMessageTask.class.getSimpleName();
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

    /**
     * When true, prompts are collected and posted as one OfflineMessageEvent per conversation, and
     * run skips the already-stored check. When false, each prompt is dispatched on its own.
     */
    private boolean silent;

    public OfflineMessageTask(boolean silent) {
        this.silent = silent;
    }

    /**
     * Distinct sender ids gathered by dispatchResult, in arrival order; repeated senders are kept
     * once. gotResult compares its size with the number of fetched users.
     */
    private Set<Long> userIds = new LinkedHashSet<>();

    /**
     * Resolves the conversation for one bucket key, then creates one PromptContent message per
     * event in that conversation. If no conversation can be resolved, the events of this bucket
     * produce no prompts.
     */
    private void sendPrompts(String key, List<GroupProto.EventMessage> events) {

        String[] keys = key.split("");
        UserEntity user = null;
        Conversation conversation = null;

        // A key that splits into more than one part starts with a user id and maps to a single
        // conversation with that user. If that user is not cached, conversation stays null and the
        // bucket is skipped. Otherwise the first part is parsed as a group id.
        if (keys.length > 1) {
            user = UserInfoManager.getInstance().getUser(Long.parseLong(keys[0]));
            if (user != null) {
                conversation = ConversationManager.getInstance().createSingleConversation(user.getUserName(), user.getAppKey());
            }
        } else {
            conversation = ConversationManager.getInstance().createGroupConversation(Long.parseLong(keys[0]));
        }

        if (conversation != null) {

            List<Message> messages = new ArrayList<>();
            for (GroupProto.EventMessage event : events) {
                ImLogger.verbose(tag, texts[1] + event.getMsgId());

                UserEntity entity;

                // In a single conversation every prompt is attributed to the key's user; in a
                // group each event's own sender is looked up. A sender missing from
                // UserInfoManager leaves name, username and appKey null.
                if (keys.length > 1) {
                    entity = user;
                } else {
                    entity = UserInfoManager.getInstance().getUser(event.getFromUserId());
                }

                String displayName = null;
                String username = null;
                String appKey = null;

                if (entity != null) {
                    displayName = entity.getDisplayName();
                    username = entity.getUserName();
                    appKey = entity.getAppKey();
                }

                // The prompt keeps the event's ctime and msgId, so it sorts and identifies like
                // the event it stands for.
                final Message message = conversation.createMessage(new PromptContent(displayName + texts[2], PromptContent.PromptType.app_rprbs),
                        "", username, appKey, event.getCtime(), event.getMsgId(), "");

                // Non-silent mode posts each message immediately through MessageDispatcher, so the
                // messages list stays empty and no batched event follows.
                if (!silent) {
                    MessageDispatcher dispatcher = MessageDispatcher.getInstance();
                    dispatcher.postMessageEvent(0, texts[0], message);
                } else {
                    messages.add(message);
                }
            }

            // batched offline message
            if (!messages.isEmpty()) {
                EventBus.getDefault().post(new OfflineMessageEvent(conversation, messages));
            }
        }
    }

    /**
     * Accepts code 999 only.
     */
    static boolean isSupportedCode(int code) {
        return code == 999;
    }

    @Override
    protected final void dispatchResult(String action, List<GroupProto.EventMessage> eventList, int syncFlag) {
        // Only records sender ids; the events themselves arrive again in run's list.
        for (GroupProto.EventMessage event : eventList) {
            userIds.add(event.getFromUserId());
        }
    }

    @Override
    protected final void run(final List<GroupProto.EventMessage> list, final BasicCallback callback) {

        // Checks only the first event's msgId: if it is already stored, the whole batch is treated
        // as handled and the callback gets status 0 without fetching or saving anything.
        if (!silent && GroupMessageStore.getInstance().hasMessage(0, list.get(0).getMsgId())) {
            ImLogger.notice(tag, texts[4] + list.get(0).getMsgId());
            Config.notifyCallback(callback, 0, texts[0]);
            return;
        }

        // Asynchronous; everything below runs in the callback, and callback is notified exactly
        // once from there.
        UserInfoHelper.fetchUserInfos(userIds, new GetUserInfoListCallback() {
            private static final String[] texts;

            // Decodes the callback's string table.
            static {
                String[] decoded = new String[2];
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
                                chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 48 : 59 : 82 : 116 : 72));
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
                            if (stage != 0) {
                                decoded[slot] = value;
                                stage = 0;
                                slot = 1;
                                encoded = "";
                                break;
                            }
                            decoded[slot] = value;
                            texts = decoded;
                            break outer;
                        }
                        pending = 1;
                    }
                }
            }

            @Override
            public final void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                // Proceeds only when one UserInfo came back per collected id. For example, events
                // from users 7, 7 and 9 give userIds {7, 9}, so two results proceed, while one
                // result fails the whole batch.
                if (userInfoList != null && userInfoList.size() == userIds.size()) {

                    Map<String, List<GroupProto.EventMessage>> eventMap = new HashMap<>();

                    for (GroupProto.EventMessage event : list) {
                        String key;
                        // Group id 0 marks a one-to-one event, keyed by sender id plus a suffix.
                        // Any other event is keyed by its group id. For example, an event from
                        // user 7 with group 0 and two events in group 55 yield two buckets, one
                        // keyed by 7 and one keyed "55".
                        if (event.getGroupId() == 0) {
                            key = event.getFromUserId() + OfflineMessageTask.texts[3];
                        } else {
                            key = "" + event.getGroupId();
                        }
                        // Reuses an existing bucket or starts a new one, so events keep their
                        // input order within each key.
                        List<GroupProto.EventMessage> events = eventMap.get(key);
                        if (events == null)
                            events = new ArrayList<>();

                        events.add(event);
                        eventMap.put(key, events);
                    }

                    for (Map.Entry<String, List<GroupProto.EventMessage>> entry : eventMap.entrySet()) {
                        // Prompts are created before the events are saved. A later run of the same
                        // batch in non-silent mode then hits the stored-message check above.
                        sendPrompts(entry.getKey(), entry.getValue());
                        GroupMessageStore.getInstance().saveMessages(0, entry.getValue());
                    }
                    Config.notifyCallback(callback, 0, texts[0]);

                } else {
                    // Partial or null user info aborts without creating prompts or saving, and
                    // reports status 871105.
                    Config.notifyCallback(callback, 871105, texts[1]);
                }
            }
        });
    }
}
