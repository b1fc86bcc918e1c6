/*
 * Maps FriendEntity to the FRIEND_ENTITY table for greenDAO's AbstractDao. Properties fixes each
 * field's ordinal and column name; that ordinal sets both the statement bind index, which is
 * ordinal plus one, and the cursor column, which is offset plus ordinal. Writes go through
 * bindValues and reads through readKey and the readEntity pair, and after an insert,
 * updateKeyAfterInsert writes the new row id into the entity.
 */
package com.raldera.okhelp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raldera.okhelp.db.entity.FriendEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for FriendEntity rows in FRIEND_ENTITY, in the form of ValueEntityDao.
 */
public class FriendEntityDao extends AbstractDao<FriendEntity, Long> {

    public static final String TABLENAME = "FRIEND_ENTITY";

    public static class Properties {
        /**
         * Id is the only primary-key property and maps to the _id column; the others are plain
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Fid = new Property(2, long.class, "fid", false, "FID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public FriendEntityDao(DaoConfig config) {
        super(config);
    }

    public FriendEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE raises an SQLite error when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns and Strings get nullable TEXT; AUTOINCREMENT keeps
        // SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"NICK_NAME\" TEXT ," + // 3: nickName
                "\"IMAGE\" TEXT ," + // 4: image
                "\"TYPE\" INTEGER NOT NULL );"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendEntity entity) {
        // A statement can be reused across entities, and null fields are skipped, so clearing is
        // what leaves them NULL. For example, after binding nickName "a", an entity with a null
        // nickName would otherwise insert "a" again.
        stmt.clearBindings();

        // A null id is left unbound, so the insert gets NULL for _id and SQLite assigns the next
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        // Type has ordinal 5, hence bind index 6.
        stmt.bindLong(6, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong would give 0 for a NULL key column, so the isNull check is what returns null
        // instead.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendEntity readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so reading starts there rather
        // than at 0; the NOT NULL columns are read without a null check.
        FriendEntity entity = new FriendEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // fid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendEntity entity, int offset) {
        // Refreshes an existing instance field by field, in the same column order the constructor
        // reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setFid(cursor.getLong(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendEntity entity, long rowId) {
        // Stores the row id from the insert, so later updates and deletes of this instance find
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendEntity entity) {
        // Unlike getKey, a null entity throws NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that instances can be changed in place, which the three-argument readEntity
        // does through the setters.
        return true;
    }

}
