/*
 * Maps each MsgSystemEntity object to one row of the MSG_SYSTEM_ENTITY table and back, as an
 * AbstractDao keyed by the Long id. Writes go through bindValues, which puts each field into the
 * statement parameter numbered ordinal plus one. Reads go through readEntity and readKey, which
 * take each field from cursor column offset plus ordinal. The ordinals in Properties, the column
 * list in createTable, the bind indexes and the cursor offsets must stay in the same order, or
 * fields land in the wrong columns. After an insert, updateKeyAfterInsert writes the new row id
 * back into the entity.
 */
package com.raldera.okhelp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raldera.okhelp.db.entity.MsgSystemEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for MsgSystemEntity rows in MSG_SYSTEM_ENTITY, in the form of ValueEntityDao.
 */
public class MsgSystemEntityDao extends AbstractDao<MsgSystemEntity, Long> {

    /**
     * Table name without quotes; createTable and dropTable add the quotes in their SQL.
     */
    public static final String TABLENAME = "MSG_SYSTEM_ENTITY";

    /**
     * Column descriptors for building queries: each Property gives the ordinal, Java type, field
     * name, whether it is the primary key, and the column name; only Id is the key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property MsgId = new Property(2, long.class, "msgId", false, "MSG_ID");
        public final static Property TplId = new Property(3, int.class, "tplId", false, "TPL_ID");
        public final static Property MsgType = new Property(4, long.class, "msgType", false, "MSG_TYPE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Read = new Property(6, int.class, "read", false, "READ");
        public final static Property Tpl_data = new Property(7, String.class, "tpl_data", false, "TPL_DATA");
        public final static Property Link_data = new Property(8, String.class, "link_data", false, "LINK_DATA");
        public final static Property Version = new Property(9, long.class, "version", false, "VERSION");
    }

    public MsgSystemEntityDao(DaoConfig config) {
        super(config);
    }

    public MsgSystemEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields are NOT NULL; only _id, TPL_DATA and LINK_DATA may hold NULL, which
        // matches the fields bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_SYSTEM_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"MSG_ID\" INTEGER NOT NULL ," + // 2: msgId
                "\"TPL_ID\" INTEGER NOT NULL ," + // 3: tplId
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 4: msgType
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"READ\" INTEGER NOT NULL ," + // 6: read
                "\"TPL_DATA\" TEXT ," + // 7: tpl_data
                "\"LINK_DATA\" TEXT ," + // 8: link_data
                "\"VERSION\" INTEGER NOT NULL );"); // 9: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_SYSTEM_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgSystemEntity entity) {
        // The statement is reused across rows, so earlier bindings are cleared first; without this
        // a null tpl_data would keep the previous row's text instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, hence NULL, and SQLite then assigns the next row
        // id because _id is INTEGER PRIMARY KEY AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getMsgId());
        // tplId and read are int fields widened for bindLong; readEntity reads them back with
        // getInt.
        stmt.bindLong(4, entity.getTplId());
        stmt.bindLong(5, entity.getMsgType());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getRead());

        String tpl_data = entity.getTpl_data();
        if (tpl_data != null) {
            stmt.bindString(8, tpl_data);
        }

        String link_data = entity.getLink_data();
        if (link_data != null) {
            stmt.bindString(9, link_data);
        }
        // Parameter 10 is the last column, VERSION, at ordinal 9.
        stmt.bindLong(10, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgSystemEntity entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; a change to
        // one must be made to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getMsgId());
        stmt.bindLong(4, entity.getTplId());
        stmt.bindLong(5, entity.getMsgType());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getRead());

        String tpl_data = entity.getTpl_data();
        if (tpl_data != null) {
            stmt.bindString(8, tpl_data);
        }

        String link_data = entity.getLink_data();
        if (link_data != null) {
            stmt.bindString(9, link_data);
        }
        stmt.bindLong(10, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset plus 0; a NULL there yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgSystemEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order, so column offset + n feeds argument n; with
        // offset 3, uid comes from column 4 and version from column 12.
        MsgSystemEntity entity = new MsgSystemEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // msgId
            cursor.getInt(offset + 3), // tplId
            cursor.getLong(offset + 4), // msgType
            cursor.getLong(offset + 5), // time
            cursor.getInt(offset + 6), // read
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tpl_data
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // link_data
            cursor.getLong(offset + 9) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgSystemEntity entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setMsgId(cursor.getLong(offset + 2));
        entity.setTplId(cursor.getInt(offset + 3));
        entity.setMsgType(cursor.getLong(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setRead(cursor.getInt(offset + 6));
        entity.setTpl_data(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLink_data(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersion(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(MsgSystemEntity entity, long rowId) {
        // Stores the row id SQLite returned, so an entity inserted with a null id carries its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgSystemEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgSystemEntity entity) {
        // True once the entity has an id, whether set by the caller or written back by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class the entity is mutable, so a key can be written into it after
        // insert.
        return true;
    }

}
