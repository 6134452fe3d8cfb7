/*
 * Maps AdRequestLog objects to AD_REQUEST_LOG rows for the greenDAO AbstractDao base class, which
 * calls these overrides when it inserts, updates or loads entities. bindValues writes an entity
 * into a prepared statement in column order. The two readEntity methods read a cursor row back,
 * starting at a given column offset. The request date string is the key, so keys come from the
 * entity itself and not from the SQLite row id. createTable and dropTable are static and act
 * directly on the given database.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AD_REQUEST_LOG".
*/
public class AdRequestLogDao extends AbstractDao<AdRequestLog, String> {

    public static final String TABLENAME = "AD_REQUEST_LOG";

    /**
     * Properties of entity AdRequestLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column order in createTable, the one-based bind indices
         * 1 and 2 in bindValues, and offset + 0 and offset + 1 in readEntity, so reordering a
         * column means changing all four places together.
         */
        public final static Property RequestDate = new Property(0, String.class, "requestDate", true, "REQUEST_DATE");
        public final static Property AdDate = new Property(1, String.class, "adDate", false, "AD_DATE");
    }


    public AdRequestLogDao(DaoConfig config) {
        super(config);
    }
    
    public AdRequestLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, both the table statement and the index statement get the
        // clause, so repeated calls on an existing schema do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'AD_REQUEST_LOG' (" +
                "'REQUEST_DATE' TEXT PRIMARY KEY NOT NULL ," + // 0: requestDate
                "'AD_DATE' TEXT);"); // 1: adDate
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AD_REQUEST_LOG_AD_DATE" +
                " ON AD_REQUEST_LOG" +
                " (AD_DATE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AD_REQUEST_LOG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AdRequestLog entity) {
        // The statement is reused across entities, so clearing first makes an unbound column such
        // as a null adDate go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getRequestDate());
 
        String adDate = entity.getAdDate();
        if (adDate != null) {
            stmt.bindString(2, adDate);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 3, the key is read from column 3, where this table's column 0 starts in a
        // wider result row.
        return cursor.getString(offset + 0);
    }    

    @Override
    public AdRequestLog readEntity(Cursor cursor, int offset) {
        // requestDate is read directly because the column is declared NOT NULL, while AD_DATE is
        // checked with isNull so that a NULL column stays null in the entity.
        AdRequestLog entity = new AdRequestLog(
            cursor.getString(offset + 0), // requestDate
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // adDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AdRequestLog entity, int offset) {
        entity.setRequestDate(cursor.getString(offset + 0));
        entity.setAdDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected String updateKeyAfterInsert(AdRequestLog entity, long rowId) {
        // rowId is ignored, and the key stays the request date the entity already carries.
        return entity.getRequestDate();
    }
    
    @Override
    public String getKey(AdRequestLog entity) {
        // A null entity yields a null key and does not throw.
        return entity != null ? entity.getRequestDate() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to write changes back to existing rows by key.
        return true;
    }
    
}
