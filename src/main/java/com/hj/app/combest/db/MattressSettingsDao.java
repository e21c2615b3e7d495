/*
 * Maps MattressSettingsRecord objects to rows of MATTRESS_SETTINGS for greenDAO, keyed by a
 * primitive long id. DaoMaster calls the static createTable and dropTable. AbstractDao calls
 * bindValues to write an entity and readKey and readEntity to build one from a cursor. A unique
 * index on MAC_ADDRESS allows one settings row per MAC address. As in the bra DAO, the Properties
 * ordinals, the column list, the bind positions (ordinal + 1) and the cursor offsets (offset +
 * ordinal) must stay in step.
 */
package com.hj.app.combest.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.hj.app.combest.device.mattress.MattressSettingsRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MattressSettingsDao extends AbstractDao<MattressSettingsRecord, Long> {

    public static final String TABLENAME = "MATTRESS_SETTINGS";

    /**
     * Ordinal 1 is the SwitchOn property, stored in the SINGLE column. The MAC address sits at
     * ordinal 2 here rather than 1 as in the bra table.
     */
    public static class Properties{
        public final static Property Id = new Property(0, long.class , "id" , true , "_id");
        public final static Property SwitchOn = new Property(1, boolean.class , "single" , false , "SINGLE");
        public final static Property MacAddress = new Property(2 , String.class , "macAddress" , false , "MAC_ADDRESS");
        public final static Property LeftGyroTime = new Property(3 , int.class , "gyromagnetic_time_left" , false , "GYROMAGNETIC_TIME_LEFT");
        public final static Property LeftHeatTime = new Property(4 , int.class , "warm_time_left" , false , "WARM_TIME_LEFT");
        public final static Property LeftTemp = new Property(5 , int.class , "warm_temp_left" , false , "WARM_TEMP_LEFT");
        public final static Property RightGyroTime = new Property(6 , int.class , "gyromagnetic_time_right" , false , "GYROMAGNETIC_TIME_RIGHT");
        public final static Property RightHeatTime = new Property(7 , int.class , "warm_time_right" , false , "WARM_TIME_RIGHT");
        public final static Property RightTemp = new Property(8 , int.class , "warm_temp_right" , false, "WARM_TEMP_RIGHT");
    }

    public MattressSettingsDao(DaoConfig config) {
        super(config);
    }

    public MattressSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The same constraint string goes into both statements. With ifNotExists true, an existing
     * table and index are both kept; with false, either statement fails if its object already
     * exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATTRESS_SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"SINGLE\" INTEGER NOT NULL ," + // 1: single
                "\"MAC_ADDRESS\" TEXT NOT NULL ," + // 2: macAddress
                "\"GYROMAGNETIC_TIME_LEFT\" INTEGER NOT NULL ," +
                "\"WARM_TIME_LEFT\" INTEGER NOT NULL ," +
                "\"WARM_TEMP_LEFT\" INTEGER NOT NULL ," +
                "\"GYROMAGNETIC_TIME_RIGHT\" INTEGER NOT NULL ," +
                "\"WARM_TIME_RIGHT\" INTEGER NOT NULL ," +
                "\"WARM_TEMP_RIGHT\" INTEGER NOT NULL );");

        // Because the index is UNIQUE, inserting a second row with an existing MAC address fails
        // with a constraint error instead of adding a duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MATTRESS_SETTINGS_MAC_ADDRESS" +
                " ON \"MATTRESS_SETTINGS\"" +
                " (\"MAC_ADDRESS\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATTRESS_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MattressSettingsRecord entity) {
        // Clears values left on this reused statement by the previous entity before the nine
        // positions are bound.
        stmt.clearBindings();

        // The id is a primitive, so position 1 is always bound. The bra DAO, by contrast, leaves a
        // null id unbound.
        stmt.bindLong(1, entity.getId());
        // Stored as 1 or 0 and read back with getShort != 0, so any non-zero value counts as on.
        stmt.bindLong(2, entity.isSwitchOn() ? 1L: 0L);
        stmt.bindString(3, entity.getMacAddress());
        stmt.bindLong(4, entity.getLeftGyroTime());
        stmt.bindLong(5, entity.getLeftHeatTime());
        stmt.bindLong(6, entity.getLeftTemp());
        stmt.bindLong(7, entity.getRightGyroTime());
        stmt.bindLong(8, entity.getRightHeatTime());
        stmt.bindLong(9, entity.getRightTemp());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MattressSettingsRecord entity) {
        // Must bind the same nine positions in the same order as the SQLiteStatement overload.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.isSwitchOn() ? 1L: 0L);
        stmt.bindString(3, entity.getMacAddress());
        stmt.bindLong(4, entity.getLeftGyroTime());
        stmt.bindLong(5, entity.getLeftHeatTime());
        stmt.bindLong(6, entity.getLeftTemp());
        stmt.bindLong(7, entity.getRightGyroTime());
        stmt.bindLong(8, entity.getRightHeatTime());
        stmt.bindLong(9, entity.getRightTemp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's first column. The result is always a boxed long, so this
        // method never returns null.
        return cursor.getLong(offset + 0);
    }    

   
    @Override
    public MattressSettingsRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. For example, with offset 0 the MAC
        // address is read from column 2 and the right-side temperature from column 8.
        MattressSettingsRecord entity = new MattressSettingsRecord(
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // single
            cursor.getString(offset + 2), // macAddress
            cursor.getInt(offset + 3), // gyromagnetic_time_left
            cursor.getInt(offset + 4), // warm_time_left
            cursor.getInt(offset + 5), // warm_temp_left
            cursor.getInt(offset + 6), // gyromagnetic_time_right
            cursor.getInt(offset + 7), // warm_time_right
            cursor.getInt(offset + 8) // warm_temp_right
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MattressSettingsRecord entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setSwitchOn(cursor.getShort(offset + 1) != 0);
        entity.setMacAddress(cursor.getString(offset + 2));
        entity.setLeftGyroTime(cursor.getInt(offset + 3));
        entity.setLeftHeatTime(cursor.getInt(offset + 4));
        entity.setLeftTemp(cursor.getInt(offset + 5));
        entity.setRightGyroTime(cursor.getInt(offset + 6));
        entity.setRightHeatTime(cursor.getInt(offset + 7));
        entity.setRightTemp(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MattressSettingsRecord entity, long rowId) {
        // Copies the row id SQLite reports for the insert into the entity, replacing whatever id
        // it was bound with.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MattressSettingsRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MattressSettingsRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing instance through the three-argument
        // readEntity.
        return true;
    }
}
