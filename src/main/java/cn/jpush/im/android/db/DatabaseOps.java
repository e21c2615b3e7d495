/*
 * Static entry points for all database work, each going through the transaction object returned by
 * DbProvider.getInstance(AppContext.context).getTransaction(). Every helper first calls
 * Config.checkInitialized with a log message taken from the decoded table, usually with the table
 * name appended. It returns a neutral value (null, 0, false, or a finished Task holding one) when
 * that check fails or a JMessageException is thrown. Synchronous helpers return raw results, while
 * the Task variants give the transaction an already-finished Task to chain onto. runInTransaction
 * and runInTransactionSync wrap caller work in begin, mark-successful and end calls.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.db.core.DbProvider;
import cn.jpush.im.android.db.core.DbTransaction;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;

public final class DatabaseOps {
    /**
     * Message prefixes used by the helpers and by runInTransactionSync, filled once by the static
     * initializer before any method can run.
     */
    private static final String[] strings;
    /**
     * Two log strings used only by the Callable in runInTransaction, decoded with a separate key
     * cycle.
     */
    private static final String[] taskLogStrings;

    static {
        // every entry is XOR-decoded with a five-byte rotating key
        String[] decoded = new String[16];
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        // Each entry is decoded in place on its own char array, so position restarts at 0 for
        // every string.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int position = 0;
            do {
                int key;
                // The key depends only on the character's position modulo 5, so position 7 uses
                // the case 2 key of 13 and position 10 goes back to 19.
                switch(position % 5) {
                    case 0:
                        {
                            key = 19;
                            break;
                        }
                    case 1:
                        {
                            key = 25;
                            break;
                        }
                    case 2:
                        {
                            key = 13;
                            break;
                        }
                    case 3:
                        {
                            key = 84;
                            break;
                        }
                    default:
                        {
                            key = 112;
                            break;
                        }
                }

                chars[position] = ((char) (chars[position] ^ key));
                position++;
            } while (position < length);
            // Interning gives equal decoded texts a single shared String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;

        // log strings of the asynchronous transaction callable use their own key
        String[] taskDecoded = new String[2];
        String[] taskEncoded = {"", ""};
        for (int index = 0; index < taskEncoded.length; index++) {
            char[] chars = taskEncoded[index].toCharArray();
            int length = chars.length;
            int position = 0;
            do {
                int key;
                switch(position % 5) {
                    case 0:
                        {
                            key = 94;
                            break;
                        }
                    case 1:
                        {
                            key = 47;
                            break;
                        }
                    case 2:
                        {
                            key = 61;
                            break;
                        }
                    case 3:
                        {
                            key = 72;
                            break;
                        }
                    default:
                        {
                            key = 30;
                            break;
                        }
                }

                chars[position] = ((char) (chars[position] ^ key));
                position++;
            } while (position < length);
            taskDecoded[index] = new String(chars).intern();
        }
        taskLogStrings = taskDecoded;
    }

    /**
     * The final two arguments are forwarded as groupBy and having; a null return means either "not
     * initialized" or "query failed", and callers cannot tell which.
     */
    protected static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, 
            String groupBy, String having) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[14] + table)) {
            return null;
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().query(table, columns, selection, selectionArgs, groupBy, having);
        }
        catch(JMessageException e) {
            return null;
        }
    }

    /**
     * The statement's outcome is not reported, and both an initialization failure and a
     * JMessageException are silently dropped.
     */
    protected static void execute(String string) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[0])) {
            return;
        }

        try {
            DbProvider.getInstance(AppContext.context).getTransaction().execute(string);
        }
        catch(JMessageException e) {
        }
    }

    /**
     * Returns 0 on either failure path, so a 0 result cannot be told apart from an insert that did
     * not happen.
     */
    protected static long insertRow(String table, ContentValues values) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[3] + table)) {
            return 0;
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().insert(table, values);
        }
        catch(JMessageException e) {
            return 0;
        }
    }

    protected static Cursor rawQuery(String sql, String[] selectionArgs) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[2])) {
            return null;
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().rawQuery(sql, selectionArgs);
        }
        catch(JMessageException e) {
            return null;
        }
    }

    /**
     * Returns false when the check fails or the delete throws, otherwise whatever the
     * transaction's delete reports.
     */
    protected static boolean deleteSync(String table, String whereClause, String[] whereArgs) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[1] + table)) {
            return false;
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().delete(table, whereClause, whereArgs);
        }
        catch(JMessageException e) {
            return false;
        }
    }

    /**
     * Task.forResult(null) is an already-completed antecedent, so the transaction's query can
     * chain onto it without waiting on other work.
     */
    protected static Task<Cursor> queryAsync(String table, String[] columns) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[2])) {
            return Task.forResult(null);
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().query(Task.forResult(null), table, columns);
        }
        catch(JMessageException e) {
            return Task.forResult(null);
        }
    }

    protected static Task<Long> insert(String table, ContentValues values) {
        // The same boxed 0 serves as the result of both early-exit Tasks.
        Long defaultResult = Long.valueOf(0);
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[5] + table)) {
            return Task.forResult(defaultResult);
        }

        try {
            // The failure paths return completed Tasks and never throw, so callers always receive
            // a Task to continue from.
            return DbProvider.getInstance(AppContext.context).getTransaction().insert(Task.forResult(null), table, values);
        }
        catch(JMessageException e) {
            return Task.forResult(defaultResult);
        }
    }

    /**
     * The only public single-statement helper; it blocks the calling thread until the update
     * returns.
     */
    public static boolean updateSync(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[15] + table)) {
            return false;
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().update(table, values, whereClause, whereArgs);
        }
        catch(JMessageException e) {
            return false;
        }
    }

    /**
     * Asynchronous counterpart of updateSync, wrapping false in a completed Task on both failure
     * paths.
     */
    protected static Task<Boolean> update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[4] + table)) {
            return Task.forResult(Boolean.valueOf(false));
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().update(Task.forResult(null), table, values, whereClause, whereArgs);
        }
        catch(JMessageException e) {
            return Task.forResult(Boolean.valueOf(false));
        }
    }

    /**
     * Uses the same message prefix as deleteSync, but returns a Task instead of blocking.
     */
    protected static Task<Boolean> delete(String table, String whereClause, String[] whereArgs) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[1] + table)) {
            return Task.forResult(Boolean.valueOf(false));
        }

        try {
            return DbProvider.getInstance(AppContext.context).getTransaction().delete(Task.forResult(null), table, whereClause, whereArgs);
        }
        catch(JMessageException e) {
            return Task.forResult(Boolean.valueOf(false));
        }
    }

    /**
     * Runs the work through runInTransactionSync on DbTransaction.dbExecutor, so the
     * initialization check and the whole transaction happen off the caller's thread.
     */
    public static <T> Task<T> runInTransaction(final TransactionTask<T> transactionTask) {
        return Task.callAsync(new Callable<T>() {
            @Override
            public T call() {
                ImLogger.v(cn.jpush.im.android.db.DatabaseOps.taskLogStrings[1], cn.jpush.im.android.db.DatabaseOps.taskLogStrings[0] + Thread.currentThread().getName());
                return DatabaseOps.runInTransactionSync(transactionTask);
            }
        }, DbTransaction.dbExecutor).continueWithTask(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                return task;
            }
        }, DbTransaction.callbackExecutor);
    }

    /**
     * Returns null when not initialized, and also when execInTransaction throws before assigning a
     * result.
     */
    public static <T> T runInTransactionSync(TransactionTask<T> task) {
        if(!Config.checkInitialized(cn.jpush.im.android.db.DatabaseOps.strings[11])) {
            return null;
        }

        // Both start as null so the finally block and the return work even if getTransaction
        // throws.
        DbTransaction transaction = null;
        T result = null;
        try {
            transaction = DbProvider.getInstance(AppContext.context).getTransaction();
            ImLogger.d(cn.jpush.im.android.db.DatabaseOps.strings[10], cn.jpush.im.android.db.DatabaseOps.strings[6] + Thread.currentThread().getName() + cn.jpush.im.android.db.DatabaseOps.strings[8] + transaction.getTransactionId());
            // The log calls around beginTransaction record the thread name and transaction id,
            // letting nested or concurrent transactions be matched in the log.
            transaction.beginTransaction();
            ImLogger.d(cn.jpush.im.android.db.DatabaseOps.strings[10], cn.jpush.im.android.db.DatabaseOps.strings[13] + Thread.currentThread().getName() + cn.jpush.im.android.db.DatabaseOps.strings[8] + transaction.getTransactionId());
            result = task.execInTransaction(transaction);
            ImLogger.d(cn.jpush.im.android.db.DatabaseOps.strings[10], cn.jpush.im.android.db.DatabaseOps.strings[9] + Thread.currentThread().getName() + cn.jpush.im.android.db.DatabaseOps.strings[8] + transaction.getTransactionId());
            // Reached only when execInTransaction completes without throwing, so a
            // JMessageException from the task skips this call and endTransaction runs without a
            // success mark.
            transaction.setTransactionSuccessful();
        }
        catch(JMessageException e) {
            // a failed transaction yields whatever result was produced before the failure
            ImLogger.d(cn.jpush.im.android.db.DatabaseOps.strings[10], cn.jpush.im.android.db.DatabaseOps.strings[12] + e.getMessage());
        }
        finally {
            // The null check covers a failure inside getTransaction, where there is no transaction
            // to end. endTransaction also runs when an unchecked exception escapes, because only
            // JMessageException is caught.
            if(transaction != null) {
                ImLogger.d(cn.jpush.im.android.db.DatabaseOps.strings[10], cn.jpush.im.android.db.DatabaseOps.strings[7] + Thread.currentThread().getName() + cn.jpush.im.android.db.DatabaseOps.strings[8] + transaction.getTransactionId());
                transaction.endTransaction();
            }
        }

        // On the success path this is the task's own return value, which may itself be null.
        return result;
    }

    /**
     * Caller work run inside one transaction. It may throw JMessageException, which
     * runInTransactionSync logs and does not rethrow.
     */
    public static interface TransactionTask<T> {
        T execInTransaction(DbTransaction transaction) throws JMessageException;
    }

}
