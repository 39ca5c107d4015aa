/*
 * Maps Doc objects to rows of the DOC table for greenDAO. The Properties constants, the CREATE
 * TABLE statement, the statement bindings and both cursor readers all use one column order, with
 * id first and filterType last. A change to the columns therefore has to be made in every one of
 * them. After an insert, the new row id is written back into the entity as its key.
 */
package com.fenvidor.pdf.camera.scanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvidor.pdf.camera.scanner.comom.Doc;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DocDao extends AbstractDao<Doc, Long> {

    public static final String TABLENAME = "DOC";

    public static class Properties {
        /**
         * Each Property's first argument is its column index: it is the 0-based offset that
         * readEntity uses and is one less than the 1-based bind index used in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property folderName = new Property(1, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property createTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property position = new Property(3, long.class, "position", false, "POSITION");
        public final static Property originPath = new Property(4, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property cropPath = new Property(5, String.class, "cropPath", false, "CROP_PATH");
        public final static Property filterType = new Property(6, int.class, "filterType", false, "FILTER_TYPE");
    }


    public DocDao(DaoConfig config, DocDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Columns backed by Java primitives are NOT NULL and the object-typed ones may hold NULL;
     * without ifNotExists the statement fails when DOC already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so the database
        // assigns it when an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DOC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_NAME\" TEXT," + // 1: folderName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"ORIGIN_PATH\" TEXT," + // 4: originPath
                "\"CROP_PATH\" TEXT," + // 5: cropPath
                "\"FILTER_TYPE\" INTEGER NOT NULL );"); // 6: filterType
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Doc entity) {
        // Clearing first matters because statements are reused: a field that is null here stays
        // unbound and so binds as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so that the database assigns the key on insert.
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getPosition());

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(5, originPath);
        }

        String cropPath = entity.getCropPath();
        if (cropPath != null) {
            stmt.bindString(6, cropPath);
        }
        stmt.bindLong(7, entity.getFilterType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Doc entity) {
        // Binds exactly what the DatabaseStatement overload binds, but for a plain
        // SQLiteStatement; the two overloads must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getPosition());

        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(5, originPath);
        }

        String cropPath = entity.getCropPath();
        if (cropPath != null) {
            stmt.bindString(6, cropPath);
        }
        stmt.bindLong(7, entity.getFilterType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Doc readEntity(Cursor cursor, int offset) {
        // Column offset+k holds the property with index k; the three primitive columns are read
        // without a null check because the table declares them NOT NULL.
        Doc entity = new Doc( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
                cursor.getLong(offset + 2), // createTime
                cursor.getLong(offset + 3), // position
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // originPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cropPath
                cursor.getInt(offset + 6) // filterType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Doc entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setPosition(cursor.getLong(offset + 3));
        entity.setOriginPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCropPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilterType(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Doc entity, long rowId) {
        // The rowId from the insert is the new primary key, so an insert that produced row 42
        // leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Doc entity) {
        // Null-safe, unlike hasKey, which dereferences the entity and so requires it to be
        // non-null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Doc entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for Doc rows.
        return true;
    }

}
