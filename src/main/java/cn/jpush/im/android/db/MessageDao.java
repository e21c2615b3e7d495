/*
 * Static helpers that save, read, update and delete message rows in the store named by the path or
 * appKey argument. Almost all operations first check that store with existsConversation or
 * existsConversationAsync. When the check fails, they log a warning and return an empty, zero,
 * null or false result. Reads pass a Cursor through findFirstMessage, findFirstMessageOrNull or
 * readMessages into buildMessage, which maps columns to an InternalMessage and may schedule
 * write-backs that repair the stored app key or content type. Writes build ContentValues and match
 * rows either by the id column via updateById or by the server id column via updateByServerId.
 * Receipt writes compare against the stored count or mtime first, so only newer data is written.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.db.core.DbTransaction;
import cn.jpush.im.android.internal.InternalMessage;
import cn.jpush.im.android.protocol.response.ReceiptResponse.ReceiptEntry;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.GsonUtils;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.MessageFactory;
import cn.jpush.im.android.progress.SqlBuilder;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作
 */
public final class MessageDao {

    /**
     * Column keys, SQL fragments and log arguments shared by the whole class, looked up by index,
     * so reordering this array changes what each caller reads.
     */
    private static final String[] STRINGS = decode(new String[]{
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", ""
    }, 109, 18, 47, 20, 43);

    /**
     * Log arguments for saveMessages: index 0 appears in both messages, 2 in the wrong-user error
     * and 1 in the missing-store warning.
     */
    private static final String[] SAVE_MESSAGES_STRINGS = decode(new String[]{"", "", ""}, 98, 127, 118, 49, 75);

    /**
     * Index 0 is the key column of updateMessage's where clause; indices 2 and 1 are its warning
     * arguments.
     */
    private static final String[] UPDATE_MESSAGE_STRINGS = decode(new String[]{"", "", ""}, 100, 35, 49, 58, 6);

    /**
     * Indices 1 and 2 are the two column keys written by updateReceiptStatus; the others are
     * pieces of its debug line.
     */
    private static final String[] RECEIPT_STRINGS = decode(new String[]{"", "", "", "", "", "", ""},
            108, 123, 84, 117, 59);

    // 解码混淆的字符串常量（按位置循环异或）
    private static String[] decode(String[] encoded, int key0, int key1, int key2, int key3, int key4) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int k = pos % 5;
                // The char at index i is XORed with key0 to key4 chosen by i mod 5; for example,
                // index 7 uses key2 and index 10 uses key0.
                chars[pos] = (char) (chars[pos] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? key4 : key3 : key2 : key1 : key0));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal constants share one String instance.
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Reads the STRINGS[10] id of the first row whose STRINGS[28] server id equals messageId. It
     * returns 0 when nothing matches, and callers take 0 to mean not stored yet. Unlike most
     * methods here, it does not check that the store exists first.
     */
    public static int getMessageRowId(long messageId, String path) {
        Cursor cursor = DatabaseOps.query(path, new String[]{STRINGS[10]},
                SqlBuilder.buildWhere(new String[]{STRINGS[28]}),
                new String[]{String.valueOf(messageId)}, null, null);
        int id = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            id = cursor.getInt(cursor.getColumnIndex(STRINGS[10]));
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    public static Task<Void> saveMessages(final long currentUid,
                                          final Collection<InternalMessage> messages, final String path) {
        // The whole batch runs inside one transaction. The uid check makes a batch saved for a uid
        // other than the session's produce an error log and no writes.
        return DatabaseOps.runInTransaction(new DatabaseOps.TransactionTask<Void>() {
            @Override
            public Void execInTransaction(DbTransaction tx) throws JMessageException {
                if (existsConversation(path)) {
                    // 检查是否为当前user
                    if (currentUid != UserSession.getUid()) {
                        // 不是当前user，直接退出
                        ImLogger.error(SAVE_MESSAGES_STRINGS[0],
                                SAVE_MESSAGES_STRINGS[2]);
                        return null;
                    }

                    for (InternalMessage message : messages) {
                        ContentValues values = toContentValues(message);
                        // 检测同一条消息是否重复存储
                        long rowId = getMessageRowId(message.getServerMessageId(), path);
                        // 判断数据库是否已经有此条信息
                        if (0 == rowId) { // 不存在，保存信息到数据库
                            rowId = DatabaseOps.insertRow(path, values);
                        } // else不继续操作
                        // The long row id is narrowed to int, the type the message keeps; both
                        // fresh and reused ids are written back.
                        message.setId((int) rowId);
                    }
                } else {
                    ImLogger.warn(SAVE_MESSAGES_STRINGS[0], SAVE_MESSAGES_STRINGS[1]);
                }
                return null;
            }
        });
    }

    private static Task<Boolean> updateMessage(final String path, final int rowId, final ContentValues values) {
        // Resolves to false without touching the row when the asynchronous existence check reports
        // false. Otherwise it updates the rows whose UPDATE_MESSAGE_STRINGS[0] column equals
        // rowId.
        return existsConversationAsync(path).onSuccessTask(new Continuation<Boolean, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                if (task.getResult()) {
                    return DatabaseOps.update(path, values,
                            SqlBuilder.buildWhere(new String[]{UPDATE_MESSAGE_STRINGS[0]}),
                            new String[]{String.valueOf(rowId)});
                } else {
                    ImLogger.warn(UPDATE_MESSAGE_STRINGS[2],
                            UPDATE_MESSAGE_STRINGS[1]);
                    return Task.forResult(Boolean.FALSE);
                }
            }
        });
    }

    /**
     * The appKey argument is used as the store path; the content's JSON replaces column
     * STRINGS[24] asynchronously.
     */
    public static Task<Boolean> updateContent(String appKey, int messageId, MessageContent content) {
        final ContentValues values = new ContentValues();
        values.put(STRINGS[24], content.toJson());
        return updateMessage(appKey, messageId, values);
    }

    /**
     * Asynchronous counterpart of setStatus: it stores the enum's string form in STRINGS[8]
     * through updateMessage.
     */
    public static Task<Boolean> updateStatus(String path, int rowId, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[8], status.toString());
        return updateMessage(path, rowId, values);
    }

    /**
     * 批量更新消息回执状态
     * */
    public static Task<List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>> updateReceiptStatus(final String appKey,
                                               final Collection<ReceiptEntry> receiptEntries) {
        return DatabaseOps.runInTransaction(
                new DatabaseOps.TransactionTask<List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>>() {
            @Override
            public List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> execInTransaction(DbTransaction tx)
                    throws JMessageException {
                // Each server id is seeded with 0 so that fillReceiptCounts can overwrite it with
                // the stored count. Ids with no stored row keep 0, so they are written below only
                // if the entry's count is negative.
                Map<Long, Integer> map = new HashMap<>();
                for (ReceiptEntry e : receiptEntries) {
                    map.put(e.getMsgId(), 0);
                }

                fillReceiptCounts(map, appKey);
                List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> receiptMetas = new ArrayList<>();
                // One ContentValues is reused; both keys are overwritten for each entry, so no
                // value from an earlier entry survives into the next write.
                ContentValues values = new ContentValues();
                for (ReceiptEntry e : receiptEntries) {
                    ImLogger.debug(RECEIPT_STRINGS[5], RECEIPT_STRINGS[0] + e.getMsgId()
                            + RECEIPT_STRINGS[6] + e.getMtime() + RECEIPT_STRINGS[4] + e.getUnreceiptCnt()
                            + RECEIPT_STRINGS[3] + map.get(e.getMsgId()));

                    // Only a drop in the count is applied. For example, a stored 5 and an entry
                    // with 3 writes 3 and its mtime and reports a meta, while an entry with 5 or 6
                    // is ignored. Two entries for the same id are both compared with the
                    // originally stored count, because the map is not refreshed after a write.
                    if (e.getUnreceiptCnt() < map.get(e.getMsgId())) {
                        values.put(RECEIPT_STRINGS[1], e.getUnreceiptCnt());
                        values.put(RECEIPT_STRINGS[2], e.getMtime());
                        updateByServerId(appKey, e.getMsgId(), values);
                        receiptMetas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(
                                e.getMsgId(), e.getUnreceiptCnt(), e.getMtime()));
                    }
                }
                return receiptMetas;
            }
        });
    }

    public static InternalMessage getMessageById(int messageId, Object source,
                                                 ConversationType conversationType, String path) {
        if (existsConversation(path)) {
            // Matches on the id column STRINGS[10] with ordering STRINGS[35]. Only the first row
            // becomes the result, and the result is null when no row matches.
            Cursor c = DatabaseOps.query(path, null,
                    SqlBuilder.buildWhere(new String[]{STRINGS[10]}),
                    new String[]{String.valueOf(messageId)},
                    STRINGS[35], null);
            return findFirstMessage(c, path, source, conversationType);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[34]);
            return null;
        }
    }

    /**
     * 根据消息的服务器端ID获取到数据库中的消息
     * */
    public static InternalMessage getMessageByServerId(long serverId, Object source,
                                                       ConversationType conversationType, String path) {
        if (existsConversation(path)) {
            // Matches on the server id column STRINGS[28]. When several rows share that server id,
            // ordering STRINGS[35] decides which one is returned.
            Cursor c = DatabaseOps.query(path, null,
                    SqlBuilder.buildWhere(new String[]{STRINGS[28]}),
                    new String[]{String.valueOf(serverId)},
                    STRINGS[35], null);
            return findFirstMessage(c, path, source, conversationType);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[34]);
            return null;
        }
    }

    private static InternalMessage findFirstMessage(Cursor cursor, String path, Object source,
                                                   ConversationType type) {
        // Every non-null cursor is closed; the finally block keeps that true even if fillMessage
        // throws.
        InternalMessage m = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    m = fillMessage(path, cursor, source, type);
                }
            } finally {
                cursor.close();
            }

        } else if (cursor != null) {
            cursor.close();
        }

        return m;
    }

    public static InternalMessage getLatestMessage(Object source,
                                                   ConversationType conversationType, String path) {
        if (existsConversation(path)) {
            // No filter is applied; the first row under ordering STRINGS[41] is the one turned
            // into a message.
            Cursor cursor = DatabaseOps.query(path, null, null,
                    null, STRINGS[41], "");
            return findFirstMessageOrNull(cursor, path, source, conversationType);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[40]);
            return null;
        }
    }

    /**
     * Maps the cursor's current row to an InternalMessage. The caller must already have positioned
     * the cursor on a row.
     */
    private static InternalMessage buildMessage(String path, Cursor c) {
        if (c == null) {
            return null;
        }

        InternalMessage target;

        String ctype = c.getString(c.getColumnIndex(STRINGS[25]));
        long create_time = c.getLong(c.getColumnIndex(STRINGS[5]));
        long serverId = c.getLong(c.getColumnIndex(STRINGS[28]));
        int messageId = c.getInt(c.getColumnIndex(STRINGS[10]));

        ContentType contentType;
        try {
            // valueOf throws IllegalArgumentException for a stored name that is not in
            // ContentType. Catching it sends such rows down the unknown branch instead of failing
            // the read.
            contentType = ContentType.valueOf(ctype);
        } catch (IllegalArgumentException e) {
            contentType = ContentType.unknown;
        }

        if (contentType == ContentType.unknown) {
            // 未知类型的消息由MessageFactory重新构建
            ImLogger.info(STRINGS[0], STRINGS[38]);
            // Rebuilds the message from column STRINGS[17], which toContentValues fills from
            // m.extras, plus direction, create time and server id. The result may differ from
            // unknown, which the check near the end relies on, and it is null-checked below.
            target = MessageFactory.createMessage(c.getString(c.getColumnIndex(STRINGS[17])),
                    MessageDirect.valueOf(c.getString(c.getColumnIndex(STRINGS[21]))),
                    create_time, serverId, 0, 0L,
                    null, false);
        } else {
            // 已知消息正常填充
            target = new InternalMessage();
            target.setContent(MessageContent.fromJson(c.getString(c.getColumnIndex(STRINGS[24])), contentType));
            target.setContentType(contentType);
            target.setContentTypeName(ctype);
            target.setCreateTime(create_time);
            target.setServerMessageId(serverId);
        }

        if (target != null) {
            // Common tail for both branches: it marks the message as loaded from storage and
            // copies the id and the shared columns.
            target.markStored();
            target.setId(messageId);
            target.setFromName(c.getString(c.getColumnIndex(STRINGS[18])));
            target.setFromID(c.getString(c.getColumnIndex(STRINGS[20])));
            target.setDirect(MessageDirect.valueOf(c.getString(c.getColumnIndex(STRINGS[21]))));
            target.setStatus(MessageStatus.valueOf(c.getString(c.getColumnIndex(STRINGS[8]))));
            target.setFromType(Integer.valueOf(c.getInt(c.getColumnIndex(STRINGS[19]))));
            target.setHaveRead(c.getInt(c.getColumnIndex(STRINGS[26])));
            target.setUnreceiptCnt(c.getInt(c.getColumnIndex(STRINGS[27])));
            target.setUnreceiptMtime(c.getLong(c.getColumnIndex(STRINGS[23])));

            String at = c.getString(c.getColumnIndex(STRINGS[16]));
            // Column STRINGS[16] holds the JSON that toContentValues writes with
            // GsonUtils.toJson(getAtList()), read back as a List<Long>.
            target.setAtList(GsonUtils.fromJsonStringType(at, new TypeToken<List<Long>>() {}));

            // 数据库中无appKey则取当前appKey，并更新到数据库
            String appKey = c.getString(c.getColumnIndex(STRINGS[22]));
            // An empty stored app key falls back to JCoreInterface.getAppKey() for the returned
            // message. The stored row is repaired only when the Config flag STRINGS[39] is
            // enabled.
            if (TextUtils.isEmpty(appKey)) {
                appKey = JCoreInterface.getAppKey();
                // 根据rowId来更新数据库的appkey
                int rowId = target.getId();
                if (!Config.isEnabled(STRINGS[39])) {
                    Task.forResult(Boolean.FALSE);
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(STRINGS[22], JCoreInterface.getAppKey());
                    // The AppKeyUpdater task is not awaited, so buildMessage returns before the
                    // row's STRINGS[22] column is rewritten.
                    existsConversationAsync(path).onSuccessTask(new AppKeyUpdater(path, values, rowId));
                }
            }
            target.setFromAppKey(appKey);

            // unknown类型的消息若已可解析成正常类型，则更新数据库
            if (contentType == ContentType.unknown && target.getContentType() != ContentType.unknown) {
                int messageId2 = target.getId();
                ContentType newContentType = target.getContentType();
                final ContentValues values = new ContentValues();
                values.put(STRINGS[25], newContentType.toString());
                updateMessage(path, messageId2, values);
                updateContent(path, target.getId(), target.getContent());
            }
        }

        return target;
    }

    private static InternalMessage fillMessage(String path, Cursor c, Object source,
                                     ConversationType conversationType) {
        InternalMessage m = buildMessage(path, c);
        if (m == null) {
            return null;
        }
        // Target info and conversation type come from the caller, because buildMessage does not
        // set them.
        m.setTargetInfo(source);
        m.setTargetType(conversationType);
        return m;
    }

    public static Boolean clearMessages(final String appkey) {
        if (existsConversation(appkey)) {
            // Passes no selection and no arguments, so no filter restricts which rows deleteSync
            // removes.
            return DatabaseOps.deleteSync(appkey, null, null);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[36]);
            return Boolean.FALSE;
        }
    }

    public static Long saveMessage(InternalMessage message, final String path) {
        final ContentValues values = toContentValues(message);
        long rowId = 0L;

        if (existsConversation(path)) {
            // 检测同一条消息是否重复存储
            int existingId;
            // A server id of 0 skips the duplicate check and always inserts. Otherwise an existing
            // row is reused; for example, server id 42 already stored with id 7 returns 7 and
            // inserts nothing.
            if (0 != message.getServerMessageId()
                    && (existingId = getMessageRowId(message.getServerMessageId(), path)) != 0) {
                rowId = existingId;
            } else { // 不存在，保存信息到数据库
                rowId = DatabaseOps.insertRow(path, values);
            }
            message.setId((int) rowId);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[1]);
        }
        // Returns 0 and leaves the message id untouched when the store is missing.
        return rowId;
    }

    /**
     * 读取所有本地指定消息的创建时间
     */
    public static List<Long> getCreateTimes(int rid, String appKey) {
        List<Long> times = new ArrayList<Long>();
        if (existsConversation(appKey)) {
            // The path and rid are concatenated into raw SQL. The loop collects the STRINGS[5]
            // value, which toContentValues fills from getCreateTime, from each returned row in
            // query order.
            String sql = STRINGS[6] + appKey + STRINGS[4] + rid;
            Cursor cursor = DatabaseOps.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        times.add(cursor.getLong(cursor.getColumnIndex(STRINGS[5])));
                    }
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }

        // Logged on every call, including when the store is missing and the list is empty.
        ImLogger.debug(STRINGS[0], STRINGS[7]
                + rid + STRINGS[2] + appKey + STRINGS[3] + times);
        return times;
    }

    private static <T extends Message> List<T> readMessages(Cursor cursor, List<T> messages,
                                              String appKey, Object source,
                                              ConversationType conversationType) {
        // A null or empty cursor returns the caller's list unchanged, never null, so callers can
        // always append to or iterate the result.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return messages; // 如果是空，返回传入的列表，不返回null
        }

        try {
            while (cursor.moveToNext()) {
                // 填充消息并存在列表中
                messages.add((T) fillMessage(appKey, cursor, source, conversationType));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * 获取所有的聊天记录
     */
    public static <T extends Message> List<T> getAllMessages(ArrayList<T> messages, Object source,
                                        ConversationType conversationType, String path) {
        if (existsConversation(path)) {
            // Every row, ordered by STRINGS[35], is appended to messages.
            return readMessages(DatabaseOps.query(path, null, null,
                    null, STRINGS[35], null), messages, path, source, conversationType);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[37]);
            return messages;
        }
    }

    /**
     * 查询聊天信息（分页）
     *
     * @return 对应聊天信息
     */
    public static <T extends Message> List<T> getMessagesPage(ArrayList<T> messages, String chatter, int limit, int offset,
                                         Object source, ConversationType conversationType, String path) {
        if (existsConversation(path)) {
            // chatter passes through escapeLiteral, while path, offset and limit are concatenated
            // as they are, offset before limit. For example, offset 20 and limit 10 append 20
            // after STRINGS[14] and 10 after STRINGS[12].
            String sql = STRINGS[15]
                    + path
                    + STRINGS[11]
                    + escapeLiteral(chatter)
                    + STRINGS[14]
                    + offset
                    + STRINGS[12]
                    + limit;
            return readMessages(DatabaseOps.rawQuery(sql, null),
                    messages, path, source, conversationType);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[13]);
            return messages;
        }
    }

    private static String escapeLiteral(String value) {
        // Doubles each single quote, the SQL rule for a quote inside a string literal, so it's
        // becomes it''s; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 根据serverId填充本地DB消息的回执数
     * */
    static void fillReceiptCounts(Map<Long, Integer> requestIdMap, String appKey) {
        ImLogger.debug(STRINGS[0], STRINGS[32] + appKey + STRINGS[31] + requestIdMap);
        // Fills the map in place: each key found in STRINGS[28] gets that row's STRINGS[27] count,
        // and keys with no row keep their prior value. An empty map returns at once, so no empty
        // IN selection is built.
        if (requestIdMap.isEmpty()) return;

        if (existsConversation(appKey)) {
            // 查询serverId对应消息的unReceiptCnt
            String[] from = {STRINGS[28], STRINGS[27]};
            // The selection and its arguments are both built from the same key set, and only the
            // two needed columns are fetched.
            Cursor cursor = DatabaseOps.query(appKey, from,
                    SqlBuilder.buildInSelection(STRINGS[28], requestIdMap.keySet()), SqlBuilder.toArgs(requestIdMap.keySet()), null, null);

            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // 结果赋值给参数
                try {
                    while (cursor.moveToNext()) {
                        requestIdMap.put(cursor.getLong(cursor.getColumnIndex(STRINGS[28])),
                                cursor.getInt(cursor.getColumnIndex(STRINGS[27])));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        ImLogger.debug(STRINGS[0], STRINGS[30] + requestIdMap);
    }

    public static boolean updateCreateTime(String path, int messageId, long createTime) {
        final ContentValues values = new ContentValues();
        values.put(STRINGS[5], createTime);
        return updateById(path, messageId, values);
    }

    public static boolean updateServerId(String path, int messageId, Long sMsgId) {
        final ContentValues values = new ContentValues();
        values.put(STRINGS[28], sMsgId);
        return updateById(path, messageId, values);
    }

    public static boolean updateUnreceipt(String appKey, long serverId, int unReceiptCnt, long mTime) {
        // Writes only when mTime is newer than the stored mtime. For example, stored 100 and
        // incoming 150 writes the count and mtime, while incoming 100 or 90 returns false. A
        // missing row or store reads as 0, so any positive mTime reaches the update.
        long oldMtime = getUnreceiptMtime(serverId, appKey);

        if (mTime > oldMtime) { // 有效Ntf
            ContentValues values = new ContentValues();
            values.put(STRINGS[27], unReceiptCnt);
            values.put(STRINGS[23], mTime);
            return updateByServerId(appKey, serverId, values);
        }
        return false;
    }

    /**
     * Returns STRINGS[23] from the first row with this server id, or 0 when no row matches or the
     * store is missing.
     */
    private static long getUnreceiptMtime(long serverId, String appKey) {
        long mtime = 0;
        if (existsConversation(appKey)) {
            String[] from = {STRINGS[23]};
            Cursor cursor = DatabaseOps.query(appKey, from, SqlBuilder.buildWhere(new String[]{STRINGS[28]}),
                    new String[]{String.valueOf(serverId)}, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                try {
                    if (cursor.moveToNext()) {
                        mtime = cursor.getLong(cursor.getColumnIndex(STRINGS[23]));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        ImLogger.debug(STRINGS[0], STRINGS[45] + serverId + STRINGS[44] + mtime);
        return mtime;
    }

    // 需要把Message对象转化为ContentValues
    private static ContentValues toContentValues(InternalMessage m) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[18], m.getFromName());
        values.put(STRINGS[20], m.getFromID());
        values.put(STRINGS[21], m.getDirect().toString());

        values.put(STRINGS[16], GsonUtils.toJson(m.getAtList()));

        if (ContentType.custom == m.getContentType()) {
            // Custom content is cast to CustomContent before serialising; the other types use
            // their MessageContent toJson.
            CustomContent content = (CustomContent) m.getContent();
            values.put(STRINGS[24], content.toJson());
        } else {
            values.put(STRINGS[24], m.getContent().toJson());
        }
        values.put(STRINGS[25], m.getContentType().toString());
        values.put(STRINGS[8], m.getStatus().toString());
        values.put(STRINGS[5], m.getCreateTime());
        values.put(STRINGS[22], m.getFromAppKey());
        values.put(STRINGS[28], m.getServerMessageId());
        values.put(STRINGS[17], m.extras);

        values.put(STRINGS[19], m.getFromType().intValue());
        // 可读状态
        values.put(STRINGS[26], m.haveRead() ? 1 : 0);

        // 回执相关
        values.put(STRINGS[27], m.getUnreceiptCnt());
        values.put(STRINGS[23], m.getUnreceiptMtime());
        return values;
    }

    /**
     * Same contract as findFirstMessage: it returns null for a null or empty cursor and closes any
     * non-null cursor.
     */
    private static InternalMessage findFirstMessageOrNull(Cursor cursor, String path, Object source,
                                       ConversationType conversationType) {
        InternalMessage m = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return m; // 空数据返回null
        }

        try {
            if (cursor.moveToFirst()) {
                // 填充消息
                m = fillMessage(path, cursor, source, conversationType);
            }
        } finally {
            cursor.close();
        }
        return m;
    }

    public static Boolean deleteById(int messageId, String appKey) {
        if (existsConversation(appKey)) {
            // Deletes by the id column STRINGS[10] synchronously.
            return DatabaseOps.deleteSync(appKey, SqlBuilder.buildWhere(new String[]{STRINGS[10]}),
                    new String[]{String.valueOf(messageId)});
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[9]);
            return Boolean.FALSE;
        }
    }

    /**
     * Synchronous update matched on the id column STRINGS[10]; the Boolean from updateSync is
     * returned and unboxed by the boolean wrappers that call it.
     */
    private static Boolean updateById(String path, int messageId, ContentValues content) {
        if (existsConversation(path)) {
            return DatabaseOps.updateSync(path, content, SqlBuilder.buildWhere(new String[]{STRINGS[10]}),
                    new String[]{String.valueOf(messageId)});
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[29]);
            return Boolean.FALSE;
        }
    }

    /**
     * Matches every row with this server id, so all copies sharing one server id are updated
     * together.
     */
    private static Boolean updateByServerId(String appKey, long serverId, ContentValues content) {
        if (existsConversation(appKey)) {
            return DatabaseOps.updateSync(appKey, content, SqlBuilder.buildWhere(new String[]{STRINGS[28]}),
                    new String[]{String.valueOf(serverId)});
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[29]);
            return Boolean.FALSE;
        }
    }

    /**
     * Unlike updateContent, this runs synchronously and also rewrites STRINGS[25] from the
     * content's own type, keeping the type and the content JSON consistent.
     */
    public static boolean updateContentAndType(String path, int rowId, MessageContent content) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[24], content.toJson());
        values.put(STRINGS[25],
                String.valueOf(content.getContentType()));
        return updateById(path, rowId, values);
    }

    public static boolean setStatus(String path, int rowid, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[8], status.toString());
        return updateById(path, rowid, values);
    }

    /**
     * Sets STRINGS[26] to 1 on every row carrying this server id.
     */
    public static boolean setHaveRead(String path, long serverId) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[26], 1);
        return updateByServerId(path, serverId, values);
    }

    public static void deleteMessages(String path) {
        if (existsConversation(path)) {
            // Runs STRINGS[43] followed by the path as raw SQL; no outcome is reported to the
            // caller.
            DatabaseOps.execute(STRINGS[43] + path);
        } else {
            ImLogger.warn(STRINGS[0], STRINGS[42]);
        }
    }

    /**
     * 游标有数据时返回true，并关闭游标
     */
    private static boolean hasRows(Cursor c) {
        // Only the row count is examined. Callers get the flag alone and must not use the cursor
        // afterwards.
        Boolean isRowExist = Boolean.FALSE;
        if (c != null && c.getCount() > 0) {
            isRowExist = Boolean.TRUE;
            c.close();
        } else if (c != null) {
            c.close();
        }
        return isRowExist;
    }

    public static Boolean existsConversation(String path) {
        // A null or empty path returns false without querying. Otherwise the result is whether the
        // raw query STRINGS[33] plus path returns any row, which costs one extra query per guarded
        // operation.
        if (TextUtils.isEmpty(path)) {
            return Boolean.FALSE;
        }
        Cursor cursor = DatabaseOps.rawQuery(STRINGS[33] + path + "", null);
        return hasRows(cursor);
    }

    private static Task<Boolean> existsConversationAsync(String path) {
        if (TextUtils.isEmpty(path)) {
            return Task.forResult(Boolean.FALSE);
        }
        // Same test as existsConversation, run through queryAsync; continueWith hands the cursor
        // to hasRows, which closes it.
        return DatabaseOps.queryAsync(STRINGS[33] + path + "", null).continueWith(new Continuation<Cursor, Boolean>() {
            @Override
            public Boolean then(Task<Cursor> task) throws Exception {
                return hasRows(task.getResult());
            }
        });
    }

}
