/*
 * Ties the schema's six DAO classes together. The constructor registers each DAO class so that its
 * config lands in daoConfigMap, newSession hands that map to a DaoSession, and OpenHelper creates
 * the tables on a fresh database. Adding an entity means listing its DAO in createAllTables, in
 * the constructor and in DaoSession, or the session's config lookup fails.
 */
package com.raldera.okhelp.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's database schema: creates the tables of every DAO and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the base master and OpenHelper, so the platform compares it with the stored
     * database version to decide whether to create or upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserEntityDao.createTable(db, ifNotExists);
        ValueEntityDao.createTable(db, ifNotExists);
        MsgEntityDao.createTable(db, ifNotExists);
        MsgViewEntityDao.createTable(db, ifNotExists);
        MsgSystemEntityDao.createTable(db, ifNotExists);
        FriendEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserEntityDao.class);
        registerDaoClass(ValueEntityDao.class);
        registerDaoClass(MsgEntityDao.class);
        registerDaoClass(MsgViewEntityDao.class);
        registerDaoClass(MsgSystemEntityDao.class);
        registerDaoClass(FriendEntityDao.class);
    }

    public DaoSession newSession() {
        // Uses the session identity scope: within one session, loading the same key can return the
        // same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades are
     * left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a database that has just been made, so plain CREATE TABLE
            // without IF NOT EXISTS suffices here.
            createAllTables(db, false);
        }
    }
}
