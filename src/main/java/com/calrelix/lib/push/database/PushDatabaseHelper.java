/*
 * Opens one shared SQLite database holding only the PushInfo table. getHelper creates it lazily.
 * closeHelper closes it and clears it, so the next getHelper opens a new helper. Both are
 * synchronized on the class, so a close cannot interleave with a create.
 */
package com.calrelix.lib.push.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calrelix.lib.push.bean.PushInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The push library's own database (push.db), apart from the app's.
 */
public class PushDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "push.db";
    private static final int DATABASE_VERSION = 1;

    private static PushDatabaseHelper sHelper;

    private PushDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Keeps the application context, so the static helper never keeps an Activity alive.
     */
    public static synchronized PushDatabaseHelper getHelper(Context context) {
        if (sHelper == null) {
            sHelper = new PushDatabaseHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    /**
     * Safe to call when no helper exists. After it, callers that still hold the old helper or its
     * DAOs are using a closed database.
     */
    public static synchronized void closeHelper() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PushInfo.class);
        } catch (SQLException e) {
            // OrmLite throws SQLException, which the open-helper callbacks cannot declare, so it
            // is rethrown unchecked and fails the database open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Runs only when DATABASE_VERSION exceeds the stored version. It drops the table and
            // creates it again, so every queued message is lost on upgrade.
            TableUtils.dropTable(connectionSource, PushInfo.class, true);
            TableUtils.createTable(connectionSource, PushInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
