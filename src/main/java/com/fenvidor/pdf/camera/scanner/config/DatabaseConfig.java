/*
 * Builds the database file name from the app-name string plus ".db" at class load, so the
 * application instance must already exist.
 */
package com.fenvidor.pdf.camera.scanner.config;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;

public class DatabaseConfig {
    //数据库名
    public static final String databaseName = MainApplication.getInstance().getString(R.string.app_name) + ".db";
}
