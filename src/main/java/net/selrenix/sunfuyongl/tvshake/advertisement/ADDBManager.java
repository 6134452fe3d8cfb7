/*
 * Opens a named SQLite database and builds the DaoMaster and DaoSession used for ad storage. The
 * constructor does all the setup at once through initDB, so the getters return ready objects right
 * after construction. The setters only replace the stored references.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.selrenix.sunfuyongl.tvshake.advertisement.db.DaoMaster;
import net.selrenix.sunfuyongl.tvshake.advertisement.db.DaoSession;

public class ADDBManager {

    private Context context;
    private DaoMaster.OpenHelper openHelperDefault;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public ADDBManager(Context context, String DBName){
        this.context = context;
        initDB(DBName);
    }

    private void initDB(String DBName){
        // Passing a null factory makes SQLiteOpenHelper use its default cursor factory.
        openHelperDefault = new DaoMaster.OpenHelper(context, DBName, null){

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens or creates the database file on the calling thread, so
        // constructing a manager does disk I/O.
        daoMaster = new DaoMaster(openHelperDefault.getWritableDatabase());
        // One session is created per manager, and callers share it through getDaoSession.
        daoSession = daoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public void setDaoMaster(DaoMaster daoMaster) {
        this.daoMaster = daoMaster;
    }

    public DaoMaster.OpenHelper getOpenHelperDefault() {
        return openHelperDefault;
    }

    public void setOpenHelperDefault(DaoMaster.OpenHelper openHelperDefault) {
        this.openHelperDefault = openHelperDefault;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
