/*
 * Owns the single SQLite database behind every BaseDao. It creates the entity tables on first
 * open, rebuilds part of the schema when the version rises, and hands out Dao objects cached per
 * entity class. BaseDao calls getHelper and then getDao, so every DAO shares one helper and each
 * entity has one Dao.
 */
package com.brilator.sgycl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brilator.sgycl.entity.Message;
import com.brilator.sgycl.entity.OrderBean;
import com.brilator.sgycl.entity.PhotoInfo;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper<T> extends OrmLiteSqliteOpenHelper {

    public static final String DB_NAME = "sgycl.db";

    /**
     * Raising this number makes Android call onUpgrade on devices that still hold an older version
     * of sgycl.db.
     */
    private static final int DATABASE_VERSION = 5;

    private static DatabaseHelper instance;

    /**
     * Keyed by the entity's simple class name and filled lazily by getDao.
     */
    private Map<String, Dao> daos = new HashMap<>();

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists leaves existing tables alone. Any exception skips the rest of the
        // block, so if the User table fails, the three tables after it are not created.
        try {
            LoggerUtils.i("创建数据库", "版本：" + database.getVersion());
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            LoggerUtils.i("创建表", "创建用户表成功");

            TableUtils.createTableIfNotExists(connectionSource, PhotoInfo.class);
            LoggerUtils.i("创建表", "创建照片信息表成功");

            TableUtils.createTableIfNotExists(connectionSource, Message.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderBean.class);
            LoggerUtils.i("创建表", "创建消息表成功");
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LoggerUtils.i("更新数据库", "数据库版本：" + database.getVersion());
        // oldVersion and newVersion are not consulted. The User table is dropped, with true
        // suppressing the error if it is missing, so stored users are lost; it is then recreated
        // and OrderBean is added if absent. The PhotoInfo and Message tables keep their rows.
        try {
            TableUtils.dropTable(connectionSource, User.class, true);
            LoggerUtils.i("删除表", "删除用户表");
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderBean.class);
            LoggerUtils.i("创建表", "创建用户表成功");

        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    public synchronized static DatabaseHelper getHelper(Context context) {
        // Keeps only the application context, so the singleton never holds an Activity. The first
        // call creates the instance, and later calls get the same one whatever context they pass.
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao<T, Integer> getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // The cache key is the simple name, so entity classes need distinct simple names to get
        // separate Dao objects.
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
            dao = null;
        }
    }
}
