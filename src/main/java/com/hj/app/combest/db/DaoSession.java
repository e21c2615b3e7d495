/*
 * Holds one BraUseRecordDao and one MattressSettingsDao bound to a database and an identity scope
 * type. Each DAO gets a clone of the master's DaoConfig, so its cache of loaded entities belongs
 * to this session only.
 */
package com.hj.app.combest.db;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import com.hj.app.combest.device.bra.UseRecord;
import com.hj.app.combest.device.mattress.MattressSettingsRecord;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig braUseRecordDaoConfig;
    private final DaoConfig mattressSettingsDaoConfig;

    private final BraUseRecordDao braUseRecordDao;
    private final MattressSettingsDao mattressSettingsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's shared config unscoped, so separate
        // sessions do not see each other's cached objects.
        braUseRecordDaoConfig = daoConfigMap.get(BraUseRecordDao.class).clone();
        braUseRecordDaoConfig.initIdentityScope(type);

        mattressSettingsDaoConfig = daoConfigMap.get(MattressSettingsDao.class).clone();
        mattressSettingsDaoConfig.initIdentityScope(type);

        braUseRecordDao = new BraUseRecordDao(braUseRecordDaoConfig, this);
        mattressSettingsDao = new MattressSettingsDao(mattressSettingsDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic methods can route an entity
        // to the right table.
        registerDao(UseRecord.class, braUseRecordDao);
        registerDao(MattressSettingsRecord.class, mattressSettingsDao);
    }

    public void clear() {
        // Empties both identity caches, so entities loaded afterwards are new objects read from
        // the database.
        braUseRecordDaoConfig.clearIdentityScope();
        mattressSettingsDaoConfig.clearIdentityScope();
    }

    public BraUseRecordDao getBraUseRecordDao() {
        return braUseRecordDao;
    }

    public MattressSettingsDao getMattressSettingsDao() {
        return mattressSettingsDao;
    }
}
