/*
 * Holds the two data-access objects for forms and config entries over one database. Each is
 * registered under its entity class so the session can find the right one for an entity. Each DAO
 * config is cloned from the shared map before its identity scope is set, so scope state belongs to
 * this session and the shared configs are left untouched.
 */
package app.core;

import aero.sita.mpclibrary.ConfigDao;
import aero.sita.mpclibrary.FormDao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public final class AppDaoSession extends AbstractDaoSession {
    public final FormDao formDao;
    private final DaoConfig formDaoConfig;
    public final ConfigDao configDao;
    private final DaoConfig configDaoConfig;

    public AppDaoSession(SQLiteDatabase database, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(database);
        // The map must hold a config for each DAO class, or this line throws.
        this.formDaoConfig = daoConfigMap.get(FormDao.class).clone();
        this.formDaoConfig.initIdentityScope(identityScopeType);
        this.configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        this.configDaoConfig.initIdentityScope(identityScopeType);
        this.formDao = new FormDao(this.formDaoConfig, this);
        this.configDao = new ConfigDao(this.configDaoConfig, this);
        registerDao(Form2.class, this.formDao);
        registerDao(ConfigEntry.class, this.configDao);
    }
}
