/*
 * Maps ValueEntity objects to the VALUE_ENTITY SQLite table for greenDAO. createTable and
 * dropTable manage the schema, and the two bindValues methods write an entity into an insert or
 * update statement. readKey and both readEntity methods rebuild an entity from a cursor row. All
 * of them share one column order: _id, USER_ID, KEY, VALUE and NUM are Property ordinals and
 * cursor offsets 0 to 4, and bind indexes 1 to 5. After an insert, updateKeyAfterInsert writes the
 * generated row id into the entity so that getKey and hasKey can find it.
 */
package com.raldera.okhelp.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raldera.okhelp.db.entity.ValueEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ValueEntityDao extends AbstractDao<ValueEntity, Long> {

    public static final String TABLENAME = "VALUE_ENTITY";

    /**
     * Properties of entity ValueEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals here must match the cursor offsets and bind indexes below; Id is a nullable
         * Long, while user_id and num are primitive longs stored in NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Num = new Property(4, long.class, "num", false, "NUM");
    }


    public ValueEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ValueEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "VALUE_ENTITY" (...), so
        // an existing table is left as is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VALUE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"KEY\" TEXT," + // 2: key
                "\"VALUE\" TEXT," + // 3: value
                "\"NUM\" INTEGER NOT NULL );"); // 4: num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VALUE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ValueEntity entity) {
        // Clearing first makes any null id, key or value skipped below go in as NULL, instead of
        // keeping a value bound by an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 unbound on insert lets SQLite assign _id through AUTOINCREMENT.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        stmt.bindLong(5, entity.getNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ValueEntity entity) {
        // Same bindings as the DatabaseStatement overload; both must change together when a column
        // is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        stmt.bindLong(5, entity.getNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ValueEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull before reading, while USER_ID and NUM are read
        // directly because the schema makes them NOT NULL.
        ValueEntity entity = new ValueEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.getLong(offset + 4) // num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ValueEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNum(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ValueEntity entity, long rowId) {
        // rowId is the row id SQLite reported for the insert, for example 1 for the first row of a
        // new table, and it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ValueEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ValueEntity entity) {
        // Unlike getKey, there is no null check here, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
