/*
 * Routes a sync result to a read-state action chosen by a result code, in two phases.
 * dispatchResult parses the code, builds the matching SyncAction and lets it aggregate the events
 * through apply. run later calls send on that same action, so dispatchResult has to precede run
 * for anything to be delivered.
 */
package cn.jpush.im.android.helpers.group;

import cn.jpush.im.android.protocol.pb.GroupProto;
import cn.jpush.im.android.helpers.sync.action.ReadCountUpdateAction;
import cn.jpush.im.android.helpers.sync.action.ReadReceiptAction;
import cn.jpush.im.android.helpers.sync.action.SyncAction;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public class SyncResultTask extends BaseSync<GroupProto.EventMessage> {

    private static final String[] texts;

    private final static String tag;

    /**
     * Action built by dispatchResult and used by run. An unknown code leaves it unchanged, so it
     * may still hold an action from an earlier dispatch.
     */
    private SyncAction strategy = null;

    // Decodes the class's string table.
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
                        chars[pos] = (char) (ch ^ (keyPos != 0 ? keyPos != 1 ? keyPos != 2 ? keyPos != 3 ? 100 : 40 : 101 : 121 : 123));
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
                    // Stage -1 fills slot 0; stage 0 fills slot 1, publishes texts and tag, and
                    // ends the outer loop.
                    if (stage != 0) {
                        decoded[slot] = value;
                        stage = 0;
                        slot = 1;
                        encoded = "";
                        break;
                    }
                    decoded[slot] = value;
                    texts = decoded;
                    tag = SyncResultTask.class.getSimpleName();
                    break outer;
                }
                pending = 1;
            }
        }
    }

    /**
     * True for 200 and 201, the two codes the switch below maps to actions.
     */
    static boolean isSuccessCode(int code) {
        return code >= 200 && code <= 201;
    }

    @Override
    protected final void dispatchResult(String target, List<GroupProto.EventMessage> eventMessages, int syncFlag) {
        int code = 0;
        try {
            // A non-null target wins: its second split part is parsed as the code. Only without a
            // target is the first event's code used, and with neither the code stays 0.
            if (target != null) {
                code = Integer.parseInt(target.split("")[1]);
            } else if (eventMessages != null && !eventMessages.isEmpty()) {
                code = (int) eventMessages.get(0).getCode();
            }
        } catch (NumberFormatException e) {
            ImLogger.error(tag, texts[1]);
        }

        // 200 selects read-count updates and 201 selects read receipts; any other code only logs
        // the warning.
        switch(code) {
            case 200:
                strategy = new ReadCountUpdateAction(eventMessages);
                break;

            case 201:
                strategy = new ReadReceiptAction(eventMessages);
                break;

            default:
                ImLogger.warning(tag, texts[0] + code);
                break;
        }

        // apply runs right away, so the per-target aggregation is complete before run calls send.
        if (strategy != null) {
            strategy.apply();
        }
    }

    @Override
    protected final void run(List<GroupProto.EventMessage> eventList, BasicCallback callback) {
        // With no action, run returns without notifying the callback.
        if (strategy != null) {
            strategy.send(callback);
        }
    }
}
