/*
 * Builds the schema for the two DAOs and hands out DaoSession objects. The DaoMaster constructor
 * registers each DAO class, and AbstractDaoMaster keeps a DaoConfig for each one in daoConfigMap.
 * newSession passes that map on, so each session builds its own DAOs. The open helpers create
 * every table on a fresh database, and DevOpenHelper recreates them on any version change.
 */
package com.hj.app.combest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Both the open helper and AbstractDaoMaster receive this value. Raising it triggers
     * onUpgrade, which in DevOpenHelper deletes every stored record.
     */
    public static final int SCHEMA_VERSION = 7;

    public DaoMaster(SQLiteDatabase database) {
        this(new StandardDatabase(database));
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        BraUseRecordDao.createTable(db, ifNotExists);
        MattressSettingsDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BraUseRecordDao.dropTable(db, ifExists);
        MattressSettingsDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     */
    public static DaoSession createDatabase(Context context, String name) {
        // getWritableDb opens or creates the named database and first runs onCreate or onUpgrade
        // when the stored version requires it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(Database db) {
        // Must run before registerDaoClass, which fills the map that newSession later reads.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BraUseRecordDao.class);
        registerDaoClass(MattressSettingsDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument session uses the IdentityScopeType.Session identity scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class CreatingOpenHelper extends DatabaseOpenHelper {

        public CreatingOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false suffices because onCreate runs only when the database has no schema yet.
            createAllTables(db, false);
        }

        public CreatingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade!
     */
    public static class DevOpenHelper extends CreatingOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS and then calling onCreate leaves empty tables at the new
            // version, whichever tables the old version had.
            dropAllTables(db,true);
            onCreate(db);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    } 
}
