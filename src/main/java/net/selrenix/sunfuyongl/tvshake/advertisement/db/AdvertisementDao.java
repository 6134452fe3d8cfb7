/*
 * Maps Advertisement objects to ADVERTISEMENT rows for the greenDAO AbstractDao base class, which
 * calls these overrides for inserts, updates and loads. The eleven columns have a fixed order that
 * createTable, Properties, bindValues and both readEntity methods all depend on. Writing goes
 * through bindValues into a reused prepared statement. Reading goes through readEntity starting at
 * a column offset, and either builds a new object or refills an existing one. The key is the adId
 * string taken from the entity, so inserts never assign a key from the SQLite row id.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ADVERTISEMENT".
*/
public class AdvertisementDao extends AbstractDao<Advertisement, String> {

    public static final String TABLENAME = "ADVERTISEMENT";

    /**
     * Properties of entity Advertisement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, and the fourth marks the primary key. The
         * ordinals here are the cursor positions relative to the offset used in readEntity.
         */
        public final static Property AdId = new Property(0, String.class, "adId", true, "AD_ID");
        public final static Property ImgPath = new Property(1, String.class, "imgPath", false, "IMG_PATH");
        public final static Property HttpPath = new Property(2, String.class, "httpPath", false, "HTTP_PATH");
        /**
         * Integer.class matches the boxed showCnt field and the INTEGER column. bindValues writes
         * the value with bindLong, and readEntity reads it back with getInt.
         */
        public final static Property ShowCnt = new Property(3, Integer.class, "showCnt", false, "SHOW_CNT");
        public final static Property ClickCnt = new Property(4, Integer.class, "clickCnt", false, "CLICK_CNT");
        public final static Property AdDate = new Property(5, String.class, "adDate", false, "AD_DATE");
        public final static Property AdPosition = new Property(6, String.class, "adPosition", false, "AD_POSITION");
        public final static Property AdCategory = new Property(7, String.class, "adCategory", false, "AD_CATEGORY");
        public final static Property AdSummary = new Property(8, String.class, "adSummary", false, "AD_SUMMARY");
        public final static Property AdInfoId = new Property(9, String.class, "adInfoId", false, "AD_INFO_ID");
        public final static Property AdInfoCate = new Property(10, String.class, "adInfoCate", false, "AD_INFO_CATE");
    }


    public AdvertisementDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertisementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the CREATE TABLE and the CREATE INDEX statements skip
        // objects that already exist, instead of throwing on a second call.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in ordinal order 0 to 10. Any new column must be appended in the
        // same position here, in Properties, in bindValues and in both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "'ADVERTISEMENT' (" +
                "'AD_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: adId
                "'IMG_PATH' TEXT," + // 1: imgPath
                "'HTTP_PATH' TEXT," + // 2: httpPath
                "'SHOW_CNT' INTEGER," + // 3: showCnt
                "'CLICK_CNT' INTEGER," + // 4: clickCnt
                "'AD_DATE' TEXT," + // 5: adDate
                "'AD_POSITION' TEXT," + // 6: adPosition
                "'AD_CATEGORY' TEXT," + // 7: adCategory
                "'AD_SUMMARY' TEXT," + // 8: adSummary
                "'AD_INFO_ID' TEXT," + // 9: adInfoId
                "'AD_INFO_CATE' TEXT);"); // 10: adInfoCate
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ADVERTISEMENT_AD_ID" +
                " ON ADVERTISEMENT" +
                " (AD_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADVERTISEMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Advertisement entity) {
        // Clearing matters because each null field below is skipped and not bound, so it comes out
        // as NULL only if no earlier value is still bound. For example, with adId "a1", imgPath
        // null and showCnt 3, index 1 gets "a1", index 2 stays NULL and index 4 gets 3.
        stmt.clearBindings();
 
        // Bind indices are one-based, so column ordinal n is bound at index n + 1.
        stmt.bindString(1, entity.getAdId());
 
        // Each nullable field is bound only when present, and the other columns below follow the
        // same pattern.
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(2, imgPath);
        }
 
        String httpPath = entity.getHttpPath();
        if (httpPath != null) {
            stmt.bindString(3, httpPath);
        }
 
        Integer showCnt = entity.getShowCnt();
        if (showCnt != null) {
            // The Integer is unboxed and widened to long, which bindLong requires. SQLite stores
            // it in the INTEGER column unchanged.
            stmt.bindLong(4, showCnt);
        }
 
        Integer clickCnt = entity.getClickCnt();
        if (clickCnt != null) {
            stmt.bindLong(5, clickCnt);
        }
 
        String adDate = entity.getAdDate();
        if (adDate != null) {
            stmt.bindString(6, adDate);
        }
 
        String adPosition = entity.getAdPosition();
        if (adPosition != null) {
            stmt.bindString(7, adPosition);
        }
 
        String adCategory = entity.getAdCategory();
        if (adCategory != null) {
            stmt.bindString(8, adCategory);
        }
 
        String adSummary = entity.getAdSummary();
        if (adSummary != null) {
            stmt.bindString(9, adSummary);
        }
 
        String adInfoId = entity.getAdInfoId();
        if (adInfoId != null) {
            stmt.bindString(10, adInfoId);
        }
 
        String adInfoCate = entity.getAdInfoCate();
        if (adInfoCate != null) {
            stmt.bindString(11, adInfoCate);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor row. With offset 0 the key
        // is column 0, and with offset 2 it is column 2.
        return cursor.getString(offset + 0);
    }    

    @Override
    public Advertisement readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eleven consecutive columns. With offset 2, adId comes from
        // cursor column 2 and adInfoCate from column 12. adId is read without an isNull check
        // because its column is NOT NULL.
        Advertisement entity = new Advertisement(
            cursor.getString(offset + 0), // adId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // httpPath
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // showCnt
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // clickCnt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // adDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adPosition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // adCategory
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adSummary
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // adInfoId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // adInfoCate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Advertisement entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the
        // constructor-based readEntity above. Every field is overwritten, including with null, so
        // no stale value survives.
        entity.setAdId(cursor.getString(offset + 0));
        entity.setImgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHttpPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShowCnt(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setClickCnt(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAdDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdPosition(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdSummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdInfoId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAdInfoCate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected String updateKeyAfterInsert(Advertisement entity, long rowId) {
        // The inserted row's rowId is not used, and the entity keeps the adId it was inserted
        // with.
        return entity.getAdId();
    }
    
    @Override
    public String getKey(Advertisement entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getAdId() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows, which it matches by the AD_ID
        // key.
        return true;
    }
    
}
