package cn.jpush.im.android.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.db.ConversationDao;

/** Opens the chat database once and hands out its transaction helper. */
public final class DbProvider extends SQLiteOpenHelper {
    private static DbProvider instance;
    private DbTransaction transaction;

    private DbProvider(Context context) {
        // File jmessage_im.db at schema version 1.
        super(context, "jmessage_im.db", null, 1);
    }

    public static synchronized DbProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so no activity is held by the static instance.
            instance = new DbProvider(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets only the conversation table.
        ConversationDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized DbTransaction getTransaction() throws JMessageException {
        if (transaction == null) {
            try {
                // Opened on first call and shared afterwards. A failed open leaves the field null,
                // so the next call tries again.
                transaction = new DbTransaction(getWritableDatabase());
            } catch (SQLiteException e) {
                throw new JMessageException(e.getMessage());
            }
        }
        return transaction;
    }
}
