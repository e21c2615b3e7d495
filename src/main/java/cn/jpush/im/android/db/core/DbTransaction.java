package cn.jpush.im.android.db.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.tasks.Task;

/**
 * The chat database's reads and writes; the Task forms run on the one database thread after the given
 * task, so writes keep their order.
 */
public final class DbTransaction {
    /**
     * One thread, so the Task forms run one at a time in the order they were queued.
     */
    public static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    public static final Executor callbackExecutor = Task.BACKGROUND_EXECUTOR;
    /**
     * A counter for the whole process; the first transaction gets 1.
     */
    private static final AtomicLong ids = new AtomicLong();

    private final SQLiteDatabase db;
    /**
     * Id of the latest transaction begun, 0 before any. endTransaction does not reset it.
     */
    private long transactionId;

    DbTransaction(SQLiteDatabase db) {
        this.db = db;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void beginTransaction() throws JMessageException {
        try {
            db.beginTransaction();
            // The id is taken only after the begin succeeds, so a failed begin keeps the previous
            // id.
            transactionId = ids.incrementAndGet();
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public void setTransactionSuccessful() {
        // Must be called before endTransaction, or the changes are rolled back.
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Commits when marked successful and rolls back otherwise. Call it once for each begin.
        db.endTransaction();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having) throws JMessageException {
        try {
            // No ORDER BY is given, so SQLite decides the row order.
            return db.query(table, columns, selection, selectionArgs, groupBy, having, null);
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) throws JMessageException {
        try {
            return db.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public void execute(String sql) throws JMessageException {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public long insert(String table, ContentValues values) throws JMessageException {
        try {
            // insertOrThrow makes a failed insert throw instead of returning -1. The new row id is
            // returned.
            return db.insertOrThrow(table, null, values);
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs)
            throws JMessageException {
        try {
            // True when at least one row matched and was written.
            return db.update(table, values, whereClause, whereArgs) > 0;
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) throws JMessageException {
        try {
            return db.delete(table, whereClause, whereArgs) > 0;
        } catch (SQLException e) {
            throw new JMessageException(e.getMessage());
        }
    }

    public Task<Cursor> query(Task<?> after, final String sql, final String[] selectionArgs) {
        // Queued on the database thread once after completes. The result of after is not used.
        return after.continueWith(task -> rawQuery(sql, selectionArgs), dbExecutor);
    }

    public Task<Long> insert(Task<?> after, final String table, final ContentValues values) {
        return after.continueWith(task -> insert(table, values), dbExecutor);
    }

    public Task<Boolean> update(Task<?> after, final String table, final ContentValues values, final String whereClause,
                                final String[] whereArgs) {
        return after.continueWith(task -> update(table, values, whereClause, whereArgs), dbExecutor);
    }

    public Task<Boolean> delete(Task<?> after, final String table, final String whereClause, final String[] whereArgs) {
        return after.continueWith(task -> delete(table, whereClause, whereArgs), dbExecutor);
    }
}
