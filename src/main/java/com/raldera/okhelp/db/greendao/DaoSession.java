/*
 * Built by DaoMaster.newSession, it turns the master's shared DAO configs into one DAO instance
 * per entity class for this session. For each of the six entities, the constructor clones the
 * registered config, gives the clone the chosen identity scope, builds the DAO against this
 * session and registers it under the entity class, so generic session calls can find it. The
 * getters then return these fixed instances.
 */
package com.raldera.okhelp.db.greendao;

import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.db.entity.ValueEntity;
import com.raldera.okhelp.db.entity.MsgEntity;
import com.raldera.okhelp.db.entity.MsgViewEntity;
import com.raldera.okhelp.db.entity.MsgSystemEntity;
import com.raldera.okhelp.db.entity.FriendEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity for a database session.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Final and set once in the constructor, so each DAO, together with its identity cache, lives
     * exactly as long as this session.
     */
    private final UserEntityDao userEntityDao;
    private final ValueEntityDao valueEntityDao;
    private final MsgEntityDao msgEntityDao;
    private final MsgViewEntityDao msgViewEntityDao;
    private final MsgSystemEntityDao msgSystemEntityDao;
    private final FriendEntityDao friendEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // clone keeps the identity scope per session; without it, initIdentityScope would change
        // the config in the master's map, which every other session also copies. If UserEntityDao
        // was not registered in DaoMaster, get returns null and clone throws NullPointerException,
        // and the same holds for each block below.
        DaoConfig userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        // Registration lets the base session route calls made with an entity class or instance,
        // such as inserting a UserEntity, to this DAO.
        registerDao(UserEntity.class, userEntityDao);
        DaoConfig valueEntityDaoConfig = daoConfigMap.get(ValueEntityDao.class).clone();
        valueEntityDaoConfig.initIdentityScope(type);
        valueEntityDao = new ValueEntityDao(valueEntityDaoConfig, this);
        registerDao(ValueEntity.class, valueEntityDao);
        DaoConfig msgEntityDaoConfig = daoConfigMap.get(MsgEntityDao.class).clone();
        msgEntityDaoConfig.initIdentityScope(type);
        msgEntityDao = new MsgEntityDao(msgEntityDaoConfig, this);
        registerDao(MsgEntity.class, msgEntityDao);
        DaoConfig msgViewEntityDaoConfig = daoConfigMap.get(MsgViewEntityDao.class).clone();
        msgViewEntityDaoConfig.initIdentityScope(type);
        msgViewEntityDao = new MsgViewEntityDao(msgViewEntityDaoConfig, this);
        registerDao(MsgViewEntity.class, msgViewEntityDao);
        DaoConfig msgSystemEntityDaoConfig = daoConfigMap.get(MsgSystemEntityDao.class).clone();
        msgSystemEntityDaoConfig.initIdentityScope(type);
        msgSystemEntityDao = new MsgSystemEntityDao(msgSystemEntityDaoConfig, this);
        registerDao(MsgSystemEntity.class, msgSystemEntityDao);
        DaoConfig friendEntityDaoConfig = daoConfigMap.get(FriendEntityDao.class).clone();
        friendEntityDaoConfig.initIdentityScope(type);
        friendEntityDao = new FriendEntityDao(friendEntityDaoConfig, this);
        registerDao(FriendEntity.class, friendEntityDao);
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }

    public ValueEntityDao getValueEntityDao() {
        return valueEntityDao;
    }

    public MsgEntityDao getMsgEntityDao() {
        return msgEntityDao;
    }

    public MsgViewEntityDao getMsgViewEntityDao() {
        return msgViewEntityDao;
    }

    public MsgSystemEntityDao getMsgSystemEntityDao() {
        return msgSystemEntityDao;
    }

    public FriendEntityDao getFriendEntityDao() {
        return friendEntityDao;
    }
}
