/*
 * Sync command of type 9 for one conversation: createRequest wraps conversationId in
 * MessageOptions, and handleResponse applies the server's result. On result code 0 it writes 0 to
 * two columns of the conversation's GroupManager record and adds the current user's uid as a
 * member; any other code is only logged. A SyncCallback chained after that work receives the
 * result code and message in both cases. sendRequest and sendFailure report fixed local codes
 * through notifyResult without touching the database.
 */
package cn.jpush.im.android.message.sync;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.protocol.proto.command.body.Message2;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.protocol.message.proto.MessageOptions;
import cn.jpush.im.android.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReadStatusSync extends SyncCommand {

    private static final int[] MESSAGE_KEY = { 96, 109, 117, 114, 39 };
    private static final int[] RESULT_KEY = { 83, 65, 109, 99, 43 };

    private static final String ERROR_MESSAGE = decode("", MESSAGE_KEY);

    // [0] and [2]: columns reset on success, [1]: log tag, [3]: log message prefix
    private static final String[] RESULT_STRINGS = {
            decode("", RESULT_KEY), decode("", RESULT_KEY), decode("", RESULT_KEY), decode("", RESULT_KEY)
    };

    @Expose
    long conversationId;

    public ReadStatusSync(long targetId, long targetAppKey, long rid) {
        // Command 9 here matches the first argument given to Message2 in createRequest.
        super(9, rid, targetAppKey);
        this.conversationId = targetId;
    }

    @Override
    final Message2 createRequest(long targetAppKey, String rid) {
        MessageOptions opts = MessageOptions.newBuilder().setConversationId(conversationId).build();
        Message2 message = new Message2(9, 1, targetAppKey, rid, opts);
        return message;
    }

    @Override
    public final void sendRequest() {
        notifyResult(871201, ERROR_MESSAGE);
    }

    @Override
    public final void handleResponse(final Message2 message) {
        // Code and message are read before the task starts, so the callable and the callback see
        // the same values.
        final int resultCode = message.response.getCode();
        final String errorMessage = message.response.getMessage().toStringUtf8();
        Task.call(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                if (resultCode == 0) {
                    long ui = UserSession.getUid();
                    ContentValues cv = new ContentValues();
                    cv.put(RESULT_STRINGS[0], 0);
                    cv.put(RESULT_STRINGS[2], 0);
                    GroupManager.getInstance().update(conversationId, cv);
                    List<Long> me = new ArrayList<Long>();
                    me.add(Long.valueOf(ui));
                    GroupManager.getInstance().addMembers(conversationId, me);
                } else {
                    ImLogger.warn(RESULT_STRINGS[1], RESULT_STRINGS[3] + resultCode);
                }
                return null;
            }
        }).continueWith(new SyncCallback(this, resultCode, errorMessage), getExecutor());
    }

    @Override
    public final void sendFailure(String errorMessage) {
        notifyResult(871300, errorMessage);
    }

    // Strings are stored XOR-ed with a repeating five-value key
    private static String decode(String s, int[] key) {
        // The key is indexed modulo 5, so each key passed in needs at least five entries; both
        // keys here have exactly five.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ key[i % 5]);
        }
        return new String(cs).intern();
    }
}
