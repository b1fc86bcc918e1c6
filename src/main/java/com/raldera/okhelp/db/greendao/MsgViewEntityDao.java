/*
 * Reads and writes MsgViewEntity objects as rows of MSG_VIEW_ENTITY through AbstractDao, keyed by
 * a Long id. bindValues turns an entity into statement parameters 1 to 12. readEntity turns the
 * twelve cursor columns starting at a given offset back into an entity. NoticeFragment queries
 * this table through Properties.Uid and orders by Properties.Time, then Properties.Id. The
 * ordinals, the createTable column order, the bind indexes and the cursor offsets form one mapping
 * that must change together.
 */
package com.raldera.okhelp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raldera.okhelp.db.entity.MsgViewEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for MsgViewEntity rows in MSG_VIEW_ENTITY, in the form of ValueEntityDao.
 */
public class MsgViewEntityDao extends AbstractDao<MsgViewEntity, Long> {

    /**
     * Bare table name; the SQL in createTable and dropTable wraps it in double quotes.
     */
    public static final String TABLENAME = "MSG_VIEW_ENTITY";

    /**
     * Each Property holds ordinal, Java type, field name, primary-key flag and column name; the
     * ordinal is what ties it to bind index ordinal + 1 and cursor column offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column NoticeFragment filters on to show only one user's rows.
         */
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Fid = new Property(2, long.class, "fid", false, "FID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property AvatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        /**
         * Time is the main sort key in NoticeFragment, with Id as the tie-breaker.
         */
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property Unview = new Property(8, int.class, "unview", false, "UNVIEW");
        public final static Property Guid = new Property(9, String.class, "guid", false, "GUID");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property Input_status = new Property(11, int.class, "input_status", false, "INPUT_STATUS");
    }

    public MsgViewEntityDao(DaoConfig config) {
        super(config);
    }

    public MsgViewEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so calling with false on an existing table
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the four TEXT columns, NAME, AVATAR_URL, CONTENT and GUID, allow NULL;
        // every int and long field is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_VIEW_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"NAME\" TEXT ," + // 4: name
                "\"AVATAR_URL\" TEXT ," + // 5: avatarUrl
                "\"CONTENT\" TEXT ," + // 6: content
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"UNVIEW\" INTEGER NOT NULL ," + // 8: unview
                "\"GUID\" TEXT ," + // 9: guid
                "\"STATE\" INTEGER NOT NULL ," + // 10: state
                "\"INPUT_STATUS\" INTEGER NOT NULL );"); // 11: input_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when asked; without it, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_VIEW_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgViewEntity entity) {
        // Prior bindings are cleared because the statement is reused; otherwise a null name on
        // this row would silently reuse the last row's name.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving parameter 1 unbound stores NULL in _id, and SQLite assigns a fresh row id since
        // the column is INTEGER PRIMARY KEY AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getType());

        // Each of the four string fields is bound only when non-null; for example a null name
        // leaves parameter 5 unbound, so NAME is NULL and readEntity returns it as null.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTime());
        // unview is an int bound as a long; NoticeAdapter shows its badge only when this value is
        // above 0.
        stmt.bindLong(9, entity.getUnview());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(10, guid);
        }
        stmt.bindLong(11, entity.getState());
        // Parameter 12 is the last column, INPUT_STATUS, at ordinal 11.
        stmt.bindLong(12, entity.getInput_status());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgViewEntity entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; both must be
        // kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getUnview());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(10, guid);
        }
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getInput_status());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds the key; NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgViewEntity readEntity(Cursor cursor, int offset) {
        // Arguments go in ordinal order from column offset onward; the four string columns check
        // isNull so NULL stays null rather than becoming a string.
        MsgViewEntity entity = new MsgViewEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // fid
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatarUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.getLong(offset + 7), // time
            cursor.getInt(offset + 8), // unview
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // guid
            cursor.getInt(offset + 10), // state
            cursor.getInt(offset + 11) // input_status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgViewEntity entity, int offset) {
        // Overwrites every field of an existing object from the cursor, using the same offsets as
        // the constructor overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setFid(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setUnview(cursor.getInt(offset + 8));
        entity.setGuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setInput_status(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(MsgViewEntity entity, long rowId) {
        // Writes the row id from the insert back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgViewEntity entity) {
        // Gives null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgViewEntity entity) {
        // True once the entity has an id, from the caller or from updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks the entity as mutable, which lets the base class set its key after insert.
        return true;
    }

}
