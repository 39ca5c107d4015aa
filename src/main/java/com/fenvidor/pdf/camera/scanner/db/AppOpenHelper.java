/*
 * Opens the doc database through the generated greenDAO helper and migrates its schema on upgrade.
 * onUpgrade logs both versions, returns at once when the old version is not lower than the new
 * one, and acts only when the old version is 2. Any other old version leaves the tables unchanged.
 */
package com.fenvidor.pdf.camera.scanner.db;

import android.content.Context;

import com.fenvidor.pdf.camera.scanner.util.Logger;

import org.greenrobot.greendao.database.Database;

public class AppOpenHelper extends DocDaoMaster.OpenHelper {
    private static final String TAG = "AppOpenHelper";

    public AppOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.info(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);
        if (oldVersion >= newVersion) {
            return;
        }
        switch (oldVersion) {
            case 2:
                upgradeFromV2(db);
                break;
        }

    }

    // Recreates the DOC table and copies the existing rows into it.
    private void upgradeFromV2(Database db) {
        Logger.info(TAG, "升级数据库: 2 -> 3");
        db.beginTransaction();
        try {
            // Rebuilds DOC in a fixed order: drop any leftover DOC_TEMP so the rename cannot
            // collide, rename DOC to DOC_TEMP to keep its rows, create the new DOC, copy the rows
            // across, then drop DOC_TEMP.
            dropTable(db, "DOC_TEMP", true);
            renameTable(db, DocDao.TABLENAME, "DOC_TEMP");
            DocDao.createTable(db, true);
            copyDocTable(db, "DOC_TEMP", DocDao.TABLENAME);

            dropTable(db, "DOC_TEMP", true);
            // Without this call endTransaction rolls everything back, so an exception at any step
            // leaves the old DOC table in place.
            db.setTransactionSuccessful();
            Logger.info(TAG, "升级数据库: 3 成功");

        } catch (Exception e) {
            // The failure is logged and swallowed, so onUpgrade returns normally with the tables
            // as they were before the upgrade.
            Logger.info(TAG, "升级数据库: 3 失败:");
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    private void renameTable(Database db, String from, String to) {
        db.execSQL("ALTER TABLE " + from + " RENAME TO " + to);
    }

    private static void dropTable(Database db, String tableName, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + tableName;
        db.execSQL(sql);

    }

    private void copyDocTable(Database database, String from, String to) {
        // Selects the seven columns by name from the old table but inserts them by position, so
        // the new DOC table must list its columns in this same order, id first and filter type
        // last.
        String sql = "INSERT INTO " + to +
                " SELECT " +
                DocDao.Properties.id.columnName + ',' +
                DocDao.Properties.folderName.columnName + ',' +
                DocDao.Properties.createTime.columnName + ',' +
                DocDao.Properties.position.columnName + ',' +
                DocDao.Properties.originPath.columnName + ',' +
                DocDao.Properties.cropPath.columnName + ',' +
                DocDao.Properties.filterType.columnName +
                " FROM " + from;

        database.execSQL(sql);
    }
}
