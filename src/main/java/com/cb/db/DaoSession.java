/*
 * Builds a greenDAO session for one entity, ShoppingCar. It takes that DAO's config from the
 * shared map, makes its own copy with the requested identity scope, then creates the DAO and
 * registers it so the session's generic methods can find it.
 */
package com.cb.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO (it knows all and facilitates access to data).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig shoppingCarDaoConfig;

    private final ShoppingCarDao shoppingCarDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session. The
        // map must hold an entry for ShoppingCarDao, or get returns null and the clone call
        // throws.
        shoppingCarDaoConfig = daoConfigMap.get(ShoppingCarDao.class).clone();
        shoppingCarDaoConfig.initIdentityScope(type);

        shoppingCarDao = new ShoppingCarDao(shoppingCarDaoConfig, this);

        // Registration maps the entity class to its DAO for the base class's insert, load and
        // query calls.
        registerDao(ShoppingCar.class, shoppingCarDao);
    }

    public void clear() {
        // Empties the identity scope's cached entities. Rows in the database stay.
        shoppingCarDaoConfig.getIdentityScope().clear();
    }

    public ShoppingCarDao getShoppingCarDao() {
        return shoppingCarDao;
    }
}
