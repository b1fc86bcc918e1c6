/*
 * Stores UserEntity objects as rows of USER_ENTITY through AbstractDao, using the Long id as key.
 * bindValues fills statement parameters 1 to 9 from the entity's getters. readEntity builds or
 * refills an entity from nine cursor columns starting at an offset. updateKeyAfterInsert puts the
 * row id SQLite chose back into the entity. Properties, the createTable column list, the bind
 * indexes and the cursor offsets share one order that must not drift apart.
 */
package com.raldera.okhelp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raldera.okhelp.db.entity.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for UserEntity rows in USER_ENTITY, in the form of ValueEntityDao.
 */
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    /**
     * Table name without the double quotes that createTable and dropTable put around it.
     */
    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Query descriptors; Id is the only primary key, and each ordinal maps to bind index ordinal +
     * 1 and cursor column offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Session_id = new Property(2, String.class, "session_id", false, "SESSION_ID");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Profile_photo = new Property(5, String.class, "profile_photo", false, "PROFILE_PHOTO");
        public final static Property Sex = new Property(6, int.class, "sex", false, "SEX");
        /**
         * balance is kept as a String and stored in a TEXT column, not as a number.
         */
        public final static Property Balance = new Property(7, String.class, "balance", false, "BALANCE");
        public final static Property Fee_description = new Property(8, String.class, "fee_description", false, "FEE_DESCRIPTION");
    }

    public UserEntityDao(DaoConfig config) {
        super(config);
    }

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so with false an existing table makes the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID and SEX are NOT NULL; _id and the six TEXT columns accept NULL, matching
        // the fields bindValues may skip.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"SESSION_ID\" TEXT ," + // 2: session_id
                "\"PHONE\" TEXT ," + // 3: phone
                "\"NICKNAME\" TEXT ," + // 4: nickname
                "\"PROFILE_PHOTO\" TEXT ," + // 5: profile_photo
                "\"SEX\" INTEGER NOT NULL ," + // 6: sex
                "\"BALANCE\" TEXT ," + // 7: balance
                "\"FEE_DESCRIPTION\" TEXT );"); // 8: fee_description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // The statement is reused across rows, so earlier values are cleared; otherwise a null
        // phone would keep the phone bound for the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound parameter 1 inserts NULL into _id, which SQLite replaces with a new row id
        // because of INTEGER PRIMARY KEY AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());

        // Every String field is bound only when non-null; for example a null session_id leaves
        // parameter 3 unbound and SESSION_ID becomes NULL.
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(3, session_id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(6, profile_photo);
        }
        // sex is an int widened for bindLong and read back with getInt.
        stmt.bindLong(7, entity.getSex());

        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(8, balance);
        }

        String fee_description = entity.getFee_description();
        if (fee_description != null) {
            // Parameter 9 is the last column, FEE_DESCRIPTION, at ordinal 8.
            stmt.bindString(9, fee_description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; keep both identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());

        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(3, session_id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String profile_photo = entity.getProfile_photo();
        if (profile_photo != null) {
            stmt.bindString(6, profile_photo);
        }
        stmt.bindLong(7, entity.getSex());

        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(8, balance);
        }

        String fee_description = entity.getFee_description();
        if (fee_description != null) {
            stmt.bindString(9, fee_description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column offset + 0 and comes back as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order; with offset 0, user_id is column 1 and
        // fee_description column 8, and the String columns give null for NULL.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // session_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profile_photo
            cursor.getInt(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // balance
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // fee_description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Refills an existing object in place with the same offsets as the constructor overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setSession_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProfile_photo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.getInt(offset + 6));
        entity.setBalance(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFee_description(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // Saves the row id from the insert into the entity so later updates and deletes can find
        // it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // True once an id is present, either set by the caller or written by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares the entity mutable so the base class can write its key after insert.
        return true;
    }

}
