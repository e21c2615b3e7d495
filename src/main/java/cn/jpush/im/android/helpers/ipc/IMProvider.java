package cn.jpush.im.android.helpers.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.jpush.im.android.db.core.DbProvider;

/** Shares the chat database with the app's other processes: the URI's last segment names the table. */
public class IMProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is first reached on a query or a write.
        return true;
    }

    private SQLiteDatabase db() {
        return DbProvider.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The last path segment is used as the table name, so a URI ending in msg_3 reads table
        // msg_3. There is no grouping or having.
        return db().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(uri.getLastPathSegment(), null, values);
        // SQLiteDatabase.insert returns -1 on failure, and then null is returned. On success the
        // row id is appended to the URI, e.g. .../msg_3/17.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }
}
