/*
 * Builds a greenDAO session that holds one FormDao and one ConfigDao over the master's database.
 * Each DaoConfig is cloned from the master's map before its identity scope is set, so each session
 * gets its own scope and the master's configs are not changed. Both DAOs are registered under
 * their entity classes, which lets the base session's generic methods route Form and ConfigEntry
 * objects to them.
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

public final class FormDaoSession extends AbstractDaoSession {
    public final ConfigDao configDao;
    private final DaoConfig configConfig;
    public final FormDao formDao;
    private final DaoConfig formConfig;

    public FormDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The get returns null for a class the master never registered, and clone would then throw
        // NullPointerException.
        this.formConfig = daoConfigMap.get(FormDao.class).clone();
        this.formConfig.initIdentityScope(type);
        this.configConfig = daoConfigMap.get(ConfigDao.class).clone();
        this.configConfig.initIdentityScope(type);
        this.formDao = new FormDao(this.formConfig, this);
        this.configDao = new ConfigDao(this.configConfig, this);
        registerDao(Form.class, this.formDao);
        registerDao(ConfigEntry.class, this.configDao);
    }
}
