/*
 * Entry point of the generated greenDAO schema: it registers DocDao so that its config lands in
 * daoConfigMap, creates the DOC table and hands out sessions. The nested OpenHelper opens the
 * database at SCHEMA_VERSION and creates the tables when the database is first created. Upgrades
 * are left to subclasses such as AppOpenHelper.
 */
package com.fenvidor.pdf.camera.scanner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DocDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DocDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The platform helper runs onUpgrade only when this version is higher than the version
            // stored in the database.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so the statement has no IF NOT EXISTS; onCreate runs only for a newly
            // created database.
            createAllTables(db, false);
        }
    }

    public DocDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DocDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig that each new session clones.
        registerDaoClass(DocDao.class);
    }

    public DocDaoSession newSession() {
        // Defaults to a session-level identity scope, so within one session, loading the same key
        // returns the same Doc object.
        return new DocDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DocDaoSession newSession(IdentityScopeType type) {
        return new DocDaoSession(db, type, daoConfigMap);
    }

}
