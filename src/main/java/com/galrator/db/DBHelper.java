/*
 * Keeps one ORMLite SQLite helper per process for the "skradio.db" database. The DownMusic table
 * is made when the file is first created, and other entity tables are made the first time their
 * DAO is requested. A version change drops and remakes only the DownMusic table.
 */
package com.galrator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dalnetro.skradio.bean.DownMusic;

import java.sql.SQLException;

/**
 * 数据库（ORMLite）：一个应用级实例，表在首次打开时创建
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "skradio.db";
    /**
     * Raising this value makes the next open of an existing database call onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept, so the helper never holds an activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure here is only printed and the database still opens; requesting DownMusic's
            // DAO tries to create the table again.
            TableUtils.createTableIfNotExists(connectionSource, DownMusic.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO of an entity whose table is created first if the database lacks it (DownMusic's is
     * made in onCreate; the other DAOs' entities get theirs on first use).
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        return super.getDao(clazz);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument makes dropTable ignore errors such as a missing table. Rows saved
            // in DownMusic are lost on every upgrade.
            TableUtils.dropTable(connectionSource, DownMusic.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }
}
