/*
 * Saves and reads video playback positions, keyed by URL, through the xUtils DbManager from
 * XUtilsDBBase, using one instance built eagerly. addDataOrUpdate looks up an existing row by URL
 * with getDataInfoById and reuses its id, so saveOrUpdate writes to that row. Readers return 0 or
 * null when nothing is found or a query fails. Every method prints and drops its exceptions.
 */
package com.vallanex.clouddownload.db;

import com.vallanex.clouddownload.model.PlayInfo;
import com.vallanex.download.db.XUtilsDBBase;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 存取视频播放进度工具类
 */

public class DBPlayHelper {
    private static DBPlayHelper db = new DBPlayHelper();
    private DbManager dbManager;

    private DBPlayHelper() {
        dbManager = XUtilsDBBase.getInstance().getDbManager();
    }
    public static DBPlayHelper getInstance(){
        return db;
    }

    /**
     * 添加或者更新
     *
     * @param url
     * @param progress
     */
    public void addDataOrUpdate(String url, long progress) {

        try {
            PlayInfo playInfo=new PlayInfo();
            playInfo.setUrl(url);
            playInfo.setProgress(progress);
            // Copying the stored id lets saveOrUpdate match the row that already exists for this
            // URL.
            PlayInfo playInfoById = getDataInfoById(url);
            if (playInfoById!=null){
                playInfo.setId(playInfoById.getId());
            }
            dbManager.saveOrUpdate(playInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getDataById(String url) {
        // Stays 0 when no row matches or the query throws, so callers cannot tell a URL with no
        // saved position from one saved at position 0.
        long progress =0;

        try {
            PlayInfo playInfo = dbManager.selector(PlayInfo.class)
                    .where("url", "=", url)
                    .findFirst();
            if (playInfo!=null){
                return playInfo.getProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }


    public PlayInfo getDataInfoById(String url) {
        try {
            PlayInfo playInfo = dbManager.selector(PlayInfo.class)
                    .where("url", "=", url)
                    .findFirst();
            return playInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteData() {

        try {
            dbManager.delete(PlayInfo.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDataById(int pId) {
        try {
            dbManager.deleteById(PlayInfo.class,pId);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteDataByUrl(String pUrl) {
        try {
            // Looks the row up by URL first because deletion works by primary key; a URL that is
            // not stored deletes nothing.
            PlayInfo playInfoById = getDataInfoById(pUrl);
            if (playInfoById!=null)
                dbManager.deleteById(PlayInfo.class,playInfoById.getId());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
