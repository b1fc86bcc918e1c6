/*
 * Maps MsgEntity to the twelve-column MSG_ENTITY table for greenDAO. Properties gives each field
 * an ordinal from 0 to 11; the bind index is that ordinal plus one, and the cursor column is
 * offset plus ordinal, so Success, with ordinal 11, binds at 12 and reads at offset + 11. Inserts
 * bind through bindValues, reads go through readKey and readEntity, and updateKeyAfterInsert
 * writes the new row id back into the entity.
 */
package com.raldera.okhelp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raldera.okhelp.db.entity.MsgEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for MsgEntity rows in MSG_ENTITY, in the form of ValueEntityDao.
 */
public class MsgEntityDao extends AbstractDao<MsgEntity, Long> {

    public static final String TABLENAME = "MSG_ENTITY";

    public static class Properties {
        /**
         * Id is the key property on _id, and the remaining eleven are plain upper-case columns:
         * srcId becomes SRC_ID, but msgid, which has no capital, becomes MSGID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Fid = new Property(2, long.class, "fid", false, "FID");
        public final static Property SrcId = new Property(3, long.class, "srcId", false, "SRC_ID");
        public final static Property Msgid = new Property(4, long.class, "msgid", false, "MSGID");
        public final static Property Guid = new Property(5, String.class, "guid", false, "GUID");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property Version = new Property(10, long.class, "version", false, "VERSION");
        public final static Property Success = new Property(11, int.class, "success", false, "SUCCESS");
    }

    public MsgEntityDao(DaoConfig config) {
        super(config);
    }

    public MsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail when MSG_ENTITY already exists, while IF NOT
        // EXISTS turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only GUID, CONTENT and REMARK may hold NULL; the other eight non-key columns are NOT
        // NULL, matching primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"SRC_ID\" INTEGER NOT NULL ," + // 3: srcId
                "\"MSGID\" INTEGER NOT NULL ," + // 4: msgid
                "\"GUID\" TEXT ," + // 5: guid
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"CONTENT\" TEXT ," + // 7: content
                "\"REMARK\" TEXT ," + // 8: remark
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"VERSION\" INTEGER NOT NULL ," + // 10: version
                "\"SUCCESS\" INTEGER NOT NULL );"); // 11: success
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgEntity entity) {
        // Clearing matters because guid, content and remark are bound only when non-null; a reused
        // statement would otherwise insert the previous message's text in place of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id means NULL for _id, so SQLite assigns it; an id that is set is inserted as
        // given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, so an unset one is stored as 0 rather than NULL.
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getSrcId());
        stmt.bindLong(5, entity.getMsgid());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(6, guid);
        }
        // Type, with ordinal 6, goes to index 7 between the guid and content strings; keeping the
        // indexes in ordinal order is what ties each value to its column.
        stmt.bindLong(7, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getVersion());
        // success is an int, widened to long for bindLong.
        stmt.bindLong(12, entity.getSuccess());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getSrcId());
        stmt.bindLong(5, entity.getMsgid());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(6, guid);
        }
        stmt.bindLong(7, entity.getType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getVersion());
        stmt.bindLong(12, entity.getSuccess());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong would give 0 for NULL, so the isNull check keeps a missing key as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgEntity readEntity(Cursor cursor, int offset) {
        // offset lets this entity start at any column of a wider cursor row, and the arguments
        // must stay in column order because the constructor takes them by position.
        MsgEntity entity = new MsgEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // fid
            cursor.getLong(offset + 3), // srcId
            cursor.getLong(offset + 4), // msgid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // guid
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.getLong(offset + 9), // time
            cursor.getLong(offset + 10), // version
            cursor.getInt(offset + 11) // success
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgEntity entity, int offset) {
        // Fills an existing instance from the same twelve columns, overwriting every field,
        // including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setFid(cursor.getLong(offset + 2));
        entity.setSrcId(cursor.getLong(offset + 3));
        entity.setMsgid(cursor.getLong(offset + 4));
        entity.setGuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setVersion(cursor.getLong(offset + 10));
        entity.setSuccess(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(MsgEntity entity, long rowId) {
        // Writes the generated row id back, so a later update or delete of this same object
        // targets its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgEntity entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one not yet inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgEntity entity) {
        // A null entity throws NullPointerException here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh instances in place through the three-argument readEntity.
        return true;
    }

}
