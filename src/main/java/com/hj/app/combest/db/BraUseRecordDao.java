/*
 * Maps UseRecord objects to rows of the BRA_USE_RECORD table for greenDAO, keyed by a nullable
 * Long id. DaoMaster calls the static createTable and dropTable to build the schema. The
 * session-bound instance is driven by greenDAO's AbstractDao, which calls bindValues to write an
 * entity into an insert or update statement and readKey and readEntity to turn cursor rows back
 * into entities. Four things share one column order: the Properties ordinals, the CREATE TABLE
 * column list, the 1-based bind positions and the 0-based cursor offsets, so they must be changed
 * together.
 */
package com.hj.app.combest.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.hj.app.combest.device.bra.UseRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BraUseRecordDao extends AbstractDao<UseRecord, Long> {

    public static final String TABLENAME = "BRA_USE_RECORD";

    /**
     * Each Property gives an ordinal, a Java type, a property name, a primary-key flag and a
     * column name. The ordinal is the column's 0-based position in a row, so readEntity reads it
     * at offset + ordinal and bindValues binds it at ordinal + 1.
     */
    public static class Properties{
        public final static Property Id = new Property(0 , Long.class , "id" , true , "_id");
        public final static Property MacAddress = new Property(1 , String.class , "macAddress" , false , "MAC_ADDRESS");
        public final static Property DredgeTime = new Property(2 , long.class , "dredge" , false , "DREDGE");
        public final static Property TallAndStraightTime = new Property(3 , long.class , "tall_and_straight" , false , "TALL_AND_STRAIGHT");
        public final static Property ChestEnlargeTime = new Property(4 , long.class , "chest_enlarge" , false , "CHEST_ENLARGE");
        public final static Property DecompressTime = new Property(5 , long.class , "decompress" , false , "DECOMPRESS");
        public final static Property PullThroughTime = new Property(6 , long.class , "pull_through" , false , "PULL_THROUGH");
        public final static Property MassageTime = new Property(7 , long.class , "massage" , false , "MASSAGE");
        public final static Property PointMassageTime = new Property(8 , long.class , "point_massage" , false , "POINT_MASSAGE");
        public final static Property PhysiotherapyTime = new Property(9 , long.class , "physiotherapy" , false , "PHYSIOTHERAPY");
        public final static Property SaveDate = new Property(10 , String.class , "saveDate" , false , "SAVE_DATE");
        public final static Property Uploaded = new Property(11 , boolean.class , "uploaded" , false , "UPLOADED");
        public final static Property CurrentMode = new Property(12 , int.class , "mode" , false , "MODE");
        public final static Property ModeStartTime = new Property(13 , long.class , "startTime" , false , "START_TIME");
        public final static Property ModeDuration = new Property(14 , long.class , "runningTime" , false , "RUNNING_TIME");
    }

    public BraUseRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor and passes its own cloned config, so the identity cache
     * belongs to that session.
     */
    public BraUseRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, "IF NOT EXISTS " is inserted so an existing table is left untouched;
     * with false, the statement fails if the table is already present. Every column except _id is
     * NOT NULL, so a record without a MAC address or save date cannot be stored.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BRA_USE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAC_ADDRESS\" TEXT NOT NULL ," + // 1: macAddress
                "\"DREDGE\" INTEGER NOT NULL ," +
                "\"TALL_AND_STRAIGHT\" INTEGER NOT NULL ," +
                "\"CHEST_ENLARGE\" INTEGER NOT NULL ," +
                "\"DECOMPRESS\" INTEGER NOT NULL ," +
                "\"PULL_THROUGH\" INTEGER NOT NULL ," +
                "\"MASSAGE\" INTEGER NOT NULL ," +
                "\"POINT_MASSAGE\" INTEGER NOT NULL ," +
                "\"PHYSIOTHERAPY\" INTEGER NOT NULL ," +
                "\"SAVE_DATE\" TEXT NOT NULL ," + // 10: saveDate
                "\"UPLOADED\" INTEGER NOT NULL ," +
                "\"MODE\" INTEGER NOT NULL ," +
                "\"START_TIME\" INTEGER NOT NULL ," +
                "\"RUNNING_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRA_USE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UseRecord entity) {
        // The compiled statement is reused from one entity to the next. Without clearing, a null
        // id would leave the previous entity's id bound at position 1.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, position 1 stays NULL and SQLite assigns the next row id through
        // INTEGER PRIMARY KEY AUTOINCREMENT; updateKeyAfterInsert then writes that id back into
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMacAddress());
        stmt.bindLong(3, entity.getDredgeTime());
        stmt.bindLong(4, entity.getTallAndStraightTime());
        stmt.bindLong(5, entity.getChestEnlargeTime());
        stmt.bindLong(6, entity.getDecompressTime());
        stmt.bindLong(7, entity.getPullThroughTime());
        stmt.bindLong(8, entity.getMassageTime());
        stmt.bindLong(9, entity.getPointMassageTime());
        stmt.bindLong(10, entity.getPhysiotherapyTime());
        stmt.bindString(11, entity.getSaveDate());
        // The boolean is stored as 1 or 0, and readEntity turns it back into a boolean with
        // getShort != 0.
        stmt.bindLong(12, entity.isUploaded() ? 1L: 0L);
        stmt.bindLong(13, entity.getCurrentMode());
        stmt.bindLong(14, entity.getModeStartTime());
        stmt.bindLong(15, entity.getModeDuration());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UseRecord entity) {
        // Binds exactly as the SQLiteStatement overload does, for greenDAO's Database wrapper;
        // both overloads must stay identical so either statement path writes the same row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMacAddress());
        stmt.bindLong(3, entity.getDredgeTime());
        stmt.bindLong(4, entity.getTallAndStraightTime());
        stmt.bindLong(5, entity.getChestEnlargeTime());
        stmt.bindLong(6, entity.getDecompressTime());
        stmt.bindLong(7, entity.getPullThroughTime());
        stmt.bindLong(8, entity.getMassageTime());
        stmt.bindLong(9, entity.getPointMassageTime());
        stmt.bindLong(10, entity.getPhysiotherapyTime());
        stmt.bindString(11, entity.getSaveDate());
        stmt.bindLong(12, entity.isUploaded() ? 1L : 0L);
        stmt.bindLong(13, entity.getCurrentMode());
        stmt.bindLong(14, entity.getModeStartTime());
        stmt.bindLong(15, entity.getModeDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds _id, and a NULL there becomes a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

   
    @Override
    public UseRecord readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the row can start
        // anywhere. For example, with offset 3 the MAC address is read from column 4 and the save
        // date from column 13.
        UseRecord entity = new UseRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // macAddress
            cursor.getLong(offset + 2), // dredgeTime
            cursor.getLong(offset + 3), // tallAndStraightTime
            cursor.getLong(offset + 4), // chestEnlargeTime
            cursor.getLong(offset + 5), // decompressTime
            cursor.getLong(offset + 6), // pullThroughTime
            cursor.getLong(offset + 7), // massageTime
            cursor.getLong(offset + 8), // pointMassageTime
            cursor.getLong(offset + 9), // physiotherapyTime
            cursor.getString(offset + 10), // saveDate
            cursor.getShort(offset + 11) != 0, // uploaded
            cursor.getInt(offset + 12), // currentMode
            cursor.getLong(offset + 13), // modeStartTime
            cursor.getLong(offset + 14) // modeDuration
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UseRecord entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form, so a cached object keeps its reference while its values are reloaded.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMacAddress(cursor.getString(offset + 1));
        entity.setDredgeTime(cursor.getLong(offset + 2));
        entity.setTallAndStraightTime(cursor.getLong(offset + 3));
        entity.setChestEnlargeTime(cursor.getLong(offset + 4));
        entity.setDecompressTime(cursor.getLong(offset + 5));
        entity.setPullThroughTime(cursor.getLong(offset + 6));
        entity.setMassageTime(cursor.getLong(offset + 7));
        entity.setPointMassageTime(cursor.getLong(offset + 8));
        entity.setPhysiotherapyTime(cursor.getLong(offset + 9));
        entity.setSaveDate(cursor.getString(offset + 10));
        entity.setUploaded(cursor.getShort(offset + 11) != 0);
        entity.setCurrentMode(cursor.getInt(offset + 12));
        entity.setModeStartTime(cursor.getLong(offset + 13));
        entity.setModeDuration(cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UseRecord entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true afterwards, so
        // later update or delete calls can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UseRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UseRecord entity) {
         // Entities that have not been inserted yet have a null id. Unlike getKey, this does not
         // check for a null entity.
         return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing entity instance from a cursor through
        // the three-argument readEntity.
        return true;
    }
    
}
