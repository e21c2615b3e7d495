/*
 * Runs after an asynchronous existence check on the store named by path. If that check's result is
 * true, it updates the row whose STRINGS[2] column equals id with the held values. Otherwise it
 * logs a warning and resolves to false. MessageDao.buildMessage chains it onto
 * existsConversationAsync, with values holding the app key.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.SqlBuilder;

final class AppKeyUpdater implements Continuation<Boolean, Task<Boolean>> {

    private static final String[] STRINGS = decode(new String[]{"", "", ""});

    private final String path;
    private final ContentValues values;
    private final int id;

    // 解码混淆的字符串常量（按位置循环异或）
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int k = pos % 5;
                // Each char is XORed with a value picked by its index mod 5: 87 for 0, 61 for 1,
                // 108 for 3, and 30 for both 2 and 4.
                chars[pos] = (char) (chars[pos] ^ (k != 0 ? k != 1 ? k != 3 ? 30 : 108 : 61 : 87));
                pos++;
            } while (pos < chars.length);
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    AppKeyUpdater(String path, ContentValues values, int id) {
        this.path = path;
        this.values = values;
        this.id = id;
    }

    @Override
    public Task<Boolean> then(Task<Boolean> task) throws Exception {
        if (task.getResult()) {
            return DatabaseOps.update(path, values, SqlBuilder.buildWhere(new String[]{STRINGS[2]}),
                    new String[]{String.valueOf(id)});
        } else {
            ImLogger.warn(STRINGS[1], STRINGS[0]);
            return Task.forResult(Boolean.FALSE);
        }
    }
}
