package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.internal.InternalMessage;

/** The conversation table: one row per single or group conversation. */
public final class ConversationDao {
    static final String TABLE = "conversation";
    /**
     * A row is found by all three of type, target id and app key.
     */
    private static final String WHERE_TARGET = "type = ? AND target_id = ? AND target_appkey = ?";

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless. unread_cnt, last_msg_date and latest_msg_id
        // start at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,"
                + " target_id TEXT, target_appkey TEXT, title TEXT, extra TEXT, draft TEXT, unread_cnt INTEGER DEFAULT 0,"
                + " last_msg_date INTEGER DEFAULT 0, latest_type TEXT, latest_msg_id INTEGER DEFAULT 0)");
    }

    private static String[] target(ConversationType type, String targetId, String appKey) {
        // A null app key is matched as the empty string, as insert stores it, so null and "" name
        // the same conversation.
        return new String[]{type.toString(), targetId, appKey == null ? "" : appKey};
    }

    static Conversation insertConversation(ConversationType type, String targetId, String appKey) {
        // No title and date 0. An existing row is left as it is.
        return insertConversationWithInfo(type, targetId, appKey, null, 0, false);
    }

    /** Adds the row unless it is there; with replace an existing row takes the given title and date. */
    static Conversation insertConversationWithInfo(ConversationType type, String targetId, String appKey,
                                                   String title, long lastMsgDate, boolean replace) {
        Conversation existing = queryConversation(type, targetId, appKey);
        ContentValues values = new ContentValues();
        // The values are filled before the existence check so the replace path writes the same
        // title and date. A null title clears the stored one.
        values.put("title", title);
        values.put("last_msg_date", lastMsgDate);
        if (existing != null) {
            if (replace) {
                update(type, targetId, appKey, values);
                // Read again so the returned conversation shows the new title and date.
                return queryConversation(type, targetId, appKey);
            }
            return existing;
        }
        // Type and target are added only for a new row. An update never changes the row's key
        // columns.
        values.put("type", type.toString());
        values.put("target_id", targetId);
        values.put("target_appkey", appKey == null ? "" : appKey);
        // A row id above 0 counts as inserted. Otherwise the result is null.
        return DatabaseOps.insertRow(TABLE, values) > 0 ? queryConversation(type, targetId, appKey) : null;
    }

    static Conversation queryConversation(ConversationType type, String targetId, String appKey) {
        Cursor c = DatabaseOps.query(TABLE, null, WHERE_TARGET, target(type, targetId, appKey), null, null);
        if (c == null) {
            return null;
        }
        try {
            // Only the first matching row is read.
            return c.moveToFirst() ? read(c) : null;
        } finally {
            // Closed in finally, also when reading a row throws.
            c.close();
        }
    }

    /**
     * Appends every row to out without clearing it first. A null cursor leaves out untouched.
     */
    static void queryAll(List<Conversation> out) {
        Cursor c = DatabaseOps.query(TABLE, null, null, null, null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                out.add(read(c));
            }
        } finally {
            c.close();
        }
    }

    private static Conversation read(Cursor c) {
        // latest_type and latest_msg_id are not read into the conversation. Enum.valueOf throws on
        // a stored type that is no ConversationType name.
        Conversation conv = new Conversation(c.getInt(c.getColumnIndex("id")),
                ConversationType.valueOf(c.getString(c.getColumnIndex("type"))),
                c.getString(c.getColumnIndex("target_id")), c.getString(c.getColumnIndex("target_appkey")),
                c.getString(c.getColumnIndex("title")));
        conv.setExtra(c.getString(c.getColumnIndex("extra")));
        conv.setDraft(c.getString(c.getColumnIndex("draft")));
        conv.setUnReadMsgCnt(c.getInt(c.getColumnIndex("unread_cnt")));
        conv.setLastMsgDate(c.getLong(c.getColumnIndex("last_msg_date")));
        return conv;
    }

    /**
     * Counts conversation rows matching selection; a null selection counts all. The result is 0
     * when the query gives no cursor.
     */
    static int queryCount(String selection, String[] args) {
        Cursor c = DatabaseOps.query(TABLE, new String[]{"COUNT(*)"}, selection, args, null, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static int queryMessageCount(ConversationType type, String targetId, String appKey) {
        Conversation conv = queryConversation(type, targetId, appKey);
        // 0 when the conversation or its message table is missing, so COUNT never runs on an
        // absent table.
        if (conv == null || !MessageDao.existsConversation(conv.getMessageTable())) {
            return 0;
        }
        Cursor c = DatabaseOps.query(conv.getMessageTable(), new String[]{"COUNT(*)"}, null, null, null, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static boolean update(ConversationType type, String targetId, String appKey, ContentValues values) {
        return DatabaseOps.updateSync(TABLE, values, WHERE_TARGET, target(type, targetId, appKey));
    }

    /** Updates the row when there is one. */
    static boolean tryUpdate(ConversationType type, String targetId, String appKey, ContentValues values) {
        // Returns false without writing when there is no row.
        return queryConversation(type, targetId, appKey) != null && update(type, targetId, appKey, values);
    }

    static void resetUnreadCount(ConversationType type, String targetId, String appKey) {
        ContentValues values = new ContentValues();
        // Only the stored column is set. The cached total in AppContext is not touched here.
        values.put("unread_cnt", 0);
        update(type, targetId, appKey, values);
    }

    static void updateLatestMessage(ConversationType type, String targetId, String appKey, InternalMessage message) {
        ContentValues values = new ContentValues();
        // A null message clears the latest fields: type becomes null and id becomes 0.
        values.put("latest_type", message == null ? null : message.getContentType().toString());
        values.put("latest_msg_id", message == null ? 0 : message.getServerMessageId());
        update(type, targetId, appKey, values);
    }

    static boolean updateDraft(ConversationType type, String targetId, String appKey, String draft) {
        ContentValues values = new ContentValues();
        // A null draft clears the stored one.
        values.put("draft", draft);
        return update(type, targetId, appKey, values);
    }

    static void updateTitle(ConversationType type, String targetId, String appKey, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        update(type, targetId, appKey, values);
    }

    static void updateExtra(ConversationType type, String targetId, String appKey, String extra) {
        ContentValues values = new ContentValues();
        values.put("extra", extra);
        update(type, targetId, appKey, values);
    }

    /** Drops the row and the conversation's messages. */
    static void deleteConversation(ConversationType type, String targetId, String appKey, int localId) {
        // The row goes first, then its message table. That table is named from the local id, for
        // example 7 gives msg_7, and it is checked first so DROP never runs on a missing table.
        DatabaseOps.deleteSync(TABLE, WHERE_TARGET, target(type, targetId, appKey));
        if (MessageDao.existsConversation("msg_" + localId)) {
            DatabaseOps.execute("DROP TABLE msg_" + localId);
        }
    }
}
