/*
 * Builds one AdvertisementDao and one AdRequestLogDao over a shared database and registers them
 * with the greenDAO session base class by entity class. Each DAO gets its own clone of the
 * configuration from the supplied map, and that clone has an identity scope of the requested type.
 * clear empties both scopes.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig advertisementDaoConfig;
    private final DaoConfig adRequestLogDaoConfig;

    private final AdvertisementDao advertisementDao;
    private final AdRequestLogDao adRequestLogDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session
        // alone. The map must hold an entry for AdvertisementDao.class, because otherwise get
        // returns null and the clone call throws.
        advertisementDaoConfig = daoConfigMap.get(AdvertisementDao.class).clone();
        advertisementDaoConfig.initIdentityScope(type);

        adRequestLogDaoConfig = daoConfigMap.get(AdRequestLogDao.class).clone();
        adRequestLogDaoConfig.initIdentityScope(type);

        // Each DAO is built on the config whose scope was just initialized, and it receives this
        // session as its owner.
        advertisementDao = new AdvertisementDao(advertisementDaoConfig, this);
        adRequestLogDao = new AdRequestLogDao(adRequestLogDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the right DAO
        // from an object's class.
        registerDao(Advertisement.class, advertisementDao);
        registerDao(AdRequestLog.class, adRequestLogDao);
    }
    
    /**
     * Empties the cached entities in both scopes, so later loads build fresh objects from the
     * database instead of returning previously cached ones.
     */
    public void clear() {
        advertisementDaoConfig.getIdentityScope().clear();
        adRequestLogDaoConfig.getIdentityScope().clear();
    }

    public AdvertisementDao getAdvertisementDao() {
        return advertisementDao;
    }

    public AdRequestLogDao getAdRequestLogDao() {
        return adRequestLogDao;
    }

}
