/*
 * Singleton wrapper over an xUtils DbManager that stores DownloadInfo rows and looks them up by
 * id, by URL and by status. Deletion and saving share a per-task preference flag: delete writes
 * "<taskId>_d" as "1", and addOrUpdate then refuses to write that task, so progress updates still
 * arriving from a download thread cannot bring a deleted row back. Every DbException is printed
 * and swallowed; finders then return null, and list methods return an empty list rather than null.
 */
package com.vallanex.download.db.table;

import com.vallanex.download.db.XUtilsDBBase;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.tool.SPUtils;
import com.vallanex.download.tool.SortUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DBDownloadHelper {

    /**
     * Static, and filled by the private constructor when the singleton is created at class load.
     */
    private static DbManager db;

    private static DBDownloadHelper dbHelper = new DBDownloadHelper();

    private DBDownloadHelper( ){
        db = XUtilsDBBase.getInstance( ).getDbManager( );
    }


    public static DBDownloadHelper getInstance( ){
        return dbHelper;
    }

    public void addOrUpdate(DownloadInfo downloadInfo){
        try {
            String status = SPUtils.getData(downloadInfo.getTaskId()+"_d","0");
            // Example: after delete("42") the flag "42_d" is "1", so a later save of task 42
            // returns here without touching the table.
            if(status.equals("1"))return;
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public String getIdByUrl(String url){
        DownloadInfo downloadInfo = getDownloadInfoByUrl(url);
        // Null both when no row has this URL and when the lookup failed.
        return downloadInfo == null ? null : downloadInfo.getTaskId();
    }

    public DownloadInfo getDataById(String taskId){
        try {
            return db.findById(DownloadInfo.class, taskId);
        } catch (DbException e) {
            e.printStackTrace( );
        }
        return null;
    }

    public boolean isDownload(String url){
        DownloadInfo downloadInfo = getDownloadInfoByUrl(url);
        // True for a row in any status, whether complete, paused or failed.
        return downloadInfo != null;
    }


    public DownloadInfo getDownloadInfoByUrl(String url) {
        try {
            // If several rows share this exact URL, only the first one found is returned.
            return db.selector(DownloadInfo.class).where("url", "=", url).findFirst();
        } catch (DbException e) {
            e.printStackTrace( );
        }
        return null;
    }

    public void delete(DownloadInfo downloadInfo){
        try {
            SPUtils.getData(downloadInfo.getTaskId(),"1");
            SPUtils.putData(downloadInfo.getTaskId()+"_d","1");
            db.delete(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace( );
        }
    }

    public void delete(String taskId){
        try {
            SPUtils.getData(taskId,"1");
            SPUtils.putData(taskId+"_d","1");
            db.deleteById(DownloadInfo.class, taskId);
        } catch (DbException e) {
            e.printStackTrace( );
        }
    }

    public List<DownloadInfo> getAllData( ){
        List<DownloadInfo> list = new ArrayList<>( );
        try {
            List<DownloadInfo> dbList = db.findAll(DownloadInfo.class);
            if(dbList != null) {
                list.addAll(dbList);
            }
        } catch (DbException e) {
            e.printStackTrace( );
        }
        return list;
    }

    public List<DownloadInfo> getDownloadData(){
        List<DownloadInfo> list = new ArrayList<>( );
        try {
            // Rows come back ordered by taskId and are then reordered by SortUtils.sortingData, so
            // the final order is whatever that method gives.
            List<DownloadInfo> dbList = db.selector(DownloadInfo.class).where("status", "!=", "complete").orderBy("taskId").findAll();
            if(dbList != null) {
                list.addAll(dbList);
            }
        } catch (DbException e) {
            e.printStackTrace( );
        }
        return SortUtils.sortingData(list);
    }

    public List<DownloadInfo> getDownloadingData() {
        List<DownloadInfo> list = new ArrayList<>( );
        List<DownloadInfo> temp = getDownloadData();
        for (DownloadInfo info:temp){
            // Keeps each unfinished task whose status is neither pause nor error, such as loading
            // or running.
            if(!info.getStatus().equals("pause") && !info.getStatus().equals("error")){
                list.add(info);
            }
        }
        return list;
    }

    public List<DownloadInfo> getCompleteData(){
        List<DownloadInfo> list = new ArrayList<>( );
        try {
            List<DownloadInfo> dbList = db.selector(DownloadInfo.class).where("status", "=", "complete").orderBy("taskId").findAll();
            if(dbList != null) {
                list.addAll(dbList);
            }
        } catch (DbException e) {
            e.printStackTrace( );
        }
        return SortUtils.sortingData(list);
    }
}
