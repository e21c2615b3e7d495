/*
 * Handles group join-approval events. dispatchResult collects the sender and target uids of all
 * the events, and run fetches their user info in one call before handling each event. In the fetch
 * callback, every event whose id GroupMessageStore already holds is skipped. Types 56 and 57 build
 * approval or refusal events from a further per-sender user lookup, and type 58 posts an approved
 * notification on the default EventBus. Each event that gets past the user-id check and the
 * duplicate check is then saved, so a later delivery of it is skipped.
 */
package cn.jpush.im.android.helpers.group;

import android.text.TextUtils;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.GroupMessageStore;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.GsonUtils;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.protocol.messages.GroupProto;
import org.greenrobot.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalHandler extends BaseSync<GroupProto.EventMessage> {
    // encoded texts, decoded once when the class is loaded
    private static final String[] TEXTS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Message passed with the success code when run finishes.
     */
    private static final String CALLBACK_TEXT = decodeCallbackText("");
    private static final String logTag = GroupApprovalHandler.class.getSimpleName();

    /**
     * Every sender and target uid seen by dispatchResult, without duplicates and in the order
     * first seen.
     */
    private final Set<Long> userIds = new LinkedHashSet<>();

    // reverses the character-wise XOR encoding of the texts above
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        do {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 113 : k == 1 ? 95 : k == 2 ? 88 : k == 3 ? 120 : 38));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

    // same encoding as decode, with the key used for the callback text
    private static String decodeCallbackText(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        do {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k == 0 ? 14 : k == 1 ? 6 : k == 2 ? 116 : k == 3 ? 50 : 7));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

    /**
     * Types 56, 57 and 58 are approval events; any other type returns false.
     */
    static boolean isApprovalEvent(int eventType) {
        switch (eventType) {
            case 56:
            case 57:
            case 58:
                return true;
        }
        return false;
    }

    @Override
    protected final void dispatchResult(String logTag, List<GroupProto.EventMessage> events, int init) {
        // Only gathers uids; the events themselves are handled in run.
        for (GroupProto.EventMessage event : events) {
            userIds.add(event.getFromUid());
            userIds.addAll(event.getToUidList());
        }
    }

    @Override
    protected final void run(final List<GroupProto.EventMessage> events, final BasicCallback callback) {
        // The batch lookup is started before any event is handled; its status and result list are
        // not read, and the events are handled in its callback either way.
        UserInfoHelper.getUserInfoList(userIds, new GetUserInfoListCallback(false) {
            @Override
            public final void gotResult(int status, String error, List<UserInfo> userInfos) {
                for (GroupProto.EventMessage event : events) {
                    // If the user-id check fails, the event is skipped without being saved.
                    if (!Config.checkUserId(TEXTS[5])) {
                        ImLogger.warnVerbose(logTag, TEXTS[2]);
                        continue;
                    }
                    ImLogger.info(logTag, TEXTS[3] + event.getEventId());
                    GroupMessageStore eventDB = GroupMessageStore.getInstance();
                    // An event already stored under the same id is not handled or saved again.
                    if (eventDB.isEventExist(0, event.getEventId())) {
                        ImLogger.debugVerbose(logTag, TEXTS[1] + event.getEventId());
                        continue;
                    }
                    switch (event.getEventType()) {
                        case 56: {
                            GroupApprovalEvent.Builder builder = new GroupApprovalEvent.Builder();
                            // With no target uids, no event is built, but the break leaves only
                            // the switch, so the event id is still saved below.
                            if (event.getToUidList() == null || event.getToUidList().isEmpty()) {
                                break;
                            }
                            builder.setcTime(event.getCtime())
                                    .setDesc(event.getDescription().toStringUtf8())
                                    .setEventId(event.getEventId())
                                    .setEventType(event.getEventType())
                                    .setExtra(event.getExtra())
                                    .setGid(event.getGid())
                                    .setFromUid(event.getFromUid())
                                    .setToUidList(event.getToUidList())
                                    .setFromGid(event.getFromGid())
                                    .setReturnCode(event.getReturnCode());
                            // Looks up the sender on its own. The builder receives that user's
                            // info, or null when the lookup fails or returns nothing, together
                            // with the response code.
                            UserInfoHelper.getUserInfo(event.getFromUid(), new GetUserInfoListCallback(false) {
                                @Override
                                public void gotResult(int responseCode, String responseMessage, List<UserInfo> infos) {
                                    UserInfo userInfo = null;
                                    if (responseCode == 0 && infos != null && !infos.isEmpty()) {
                                        userInfo = infos.get(0);
                                    }
                                    builder.buildEvent(userInfo, responseCode);
                                }
                            });
                            break;
                        }
                        case 57: {
                            GroupApprovalRefuseEvent.Builder builder = new GroupApprovalRefuseEvent.Builder();
                            builder.setcTime(event.getCtime())
                                    .setDesc(event.getDescription().toStringUtf8())
                                    .setEventId(event.getEventId())
                                    .setEventType(event.getEventType())
                                    .setExtra(event.getExtra())
                                    .setGid(event.getGid())
                                    .setFromUid(event.getFromUid())
                                    .setToUidList(event.getToUidList())
                                    .setFromGid(event.getFromGid())
                                    .setReturnCode(event.getReturnCode());
                            UserInfoHelper.getUserInfo(event.getFromUid(), new GetUserInfoListCallback(false) {
                                @Override
                                public void gotResult(int responseCode, String responseMessage, List<UserInfo> infos) {
                                    UserInfo userInfo = null;
                                    if (responseCode == 0 && infos != null && !infos.isEmpty()) {
                                        userInfo = infos.get(0);
                                    }
                                    builder.buildEvent(userInfo, responseCode);
                                }
                            });
                            break;
                        }
                        case 58: {
                            // The approved id is read from the description JSON and stays 0 when
                            // the description is empty or lacks that field.
                            String desc = event.getDescription().toStringUtf8();
                            long parsedId = 0;
                            if (!TextUtils.isEmpty(desc)) {
                                JsonObject json = GsonUtils.fromJsonString(desc, JsonObject.class);
                                if (json.has(TEXTS[4])) {
                                    parsedId = json.getAsJsonPrimitive(TEXTS[4]).getAsLong();
                                }
                            }
                            GroupApprovedNotificationEvent approvedNoti =
                                    new GroupApprovedNotificationEvent(
                                            false, parsedId, event.getFromGid(), event.getFromUid(), event.getToUidList());
                            EventBus.getDefault().post(approvedNoti);
                            break;
                        }
                        default: {
                            ImLogger.warnVerbose(logTag, TEXTS[0] + event.getEventType());
                        }
                    }
                    // Saves the id and ctime of every event that passed the checks above,
                    // including those of unknown type.
                    GroupMessageStore.getInstance().saveEvent(0, event.getEventId(), event.getCtime());
                }
                // Success is reported once all events are looped over, without waiting for the
                // per-sender lookups started for types 56 and 57.
                Config.notifyCallback(callback, 0, CALLBACK_TEXT);
            }
        });
    }
}
