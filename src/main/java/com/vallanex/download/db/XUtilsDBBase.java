/*
 * Holds the xUtils configuration for the cdDB database at version 8 and hands out DbManager
 * instances built from it to the helper classes. Each open turns on write-ahead logging, any
 * upgrade adds two DownloadInfo columns, and table creation is logged. A lazily created single
 * instance keeps one config.
 */
package com.vallanex.download.db;

import android.util.Log;

import com.vallanex.download.parser.app.entity.DownloadInfo;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据库管理
 */
public class XUtilsDBBase {
    DbManager.DaoConfig m_daoConfig;
    private XUtilsDBBase() {
        // 配置数据库
        m_daoConfig = new DbManager.DaoConfig()
                .setDbName("cdDB")
                .setDbVersion(8)
                //开启WAL
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // This runs for every version change, whatever the old number. A
                        // DbException on the first column skips the second, and either failure is
                        // only printed.
                        try {
                            db.addColumn(DownloadInfo.class, "progressLen");
                            db.addColumn(DownloadInfo.class, "tsFrag");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        Log.i("JAVA", "onTableCreated：" + table.getName());
                    }
                });
    }

    public static XUtilsDBBase getInstance() {
        return XUtilsDBBase.SingletonHolder.instance;
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so the config is built
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static XUtilsDBBase instance = new XUtilsDBBase();
    }
/**
 * 得到管理类
 */
public DbManager getDbManager() {

        try {
            return x.getDb(m_daoConfig);
        } catch (DbException e) {
            // A DbException becomes an unchecked IllegalStateException, so callers need no try
            // block but will fail at runtime if the database cannot be opened.
            throw new IllegalStateException(e);
        }
        }
        }
