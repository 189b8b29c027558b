/*
 * Reads and writes TaskInfo download records through one shared instance over the xUtils DbManager
 * from XUtilsDBBase. Tasks are found by URL, by id or by status. DbException is printed and
 * swallowed, so single lookups return null or -1 and list queries return an empty list instead of
 * throwing.
 */
package com.vallanex.download.db;

import com.vallanex.download.db.table.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DBNewDownloadHelper {
    private DBNewDownloadHelper() {
        db = XUtilsDBBase.getInstance().getDbManager();
    }

    /**
     * This null assignment runs before dbHelper is constructed, so the value the constructor sets
     * is the one kept.
     */
    private static DbManager db = null;
    private static DBNewDownloadHelper dbHelper = new DBNewDownloadHelper();

    public static DBNewDownloadHelper getInstance() {
        return dbHelper;
    }



    public void addOrUpdate(TaskInfo ti){
        try {
            db.saveOrUpdate(ti);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when no row has this URL or the lookup fails.
     */
    public int getIdByUrl(String url) {
        TaskInfo taskInfo = getTaskInfoByUrl(url);
        return taskInfo == null ? -1 : taskInfo.getTaskId();
    }

    public TaskInfo getDataById(String id){
        try {
            TaskInfo taskInfo = DBNewDownloadHelper.db.findById(TaskInfo.class, id);
            return taskInfo;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDownload(String url){
        // Any stored task with this URL counts, whatever its status.
        TaskInfo newTaskInfo = getTaskInfoByUrl(url);
        if(newTaskInfo != null)
            return true;
        return false;
    }

    public TaskInfo getTaskInfoByUrl(String url){
        try {
            // findFirst yields null when no row has the URL, which getIdByUrl and isDownload treat
            // as absent.
            TaskInfo taskInfo = DBNewDownloadHelper.db.selector(TaskInfo.class).where("url", "=", url).findFirst();
            return taskInfo;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void delete(TaskInfo ti){
        try {
            DBNewDownloadHelper.db.delete(ti);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delete(String id) {
        try {
            DBNewDownloadHelper.db.deleteById(TaskInfo.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<TaskInfo> getAllData(){
        List<TaskInfo> result = new ArrayList<TaskInfo>();
        try {
            // The null and size check leaves result as an empty list when nothing is found.
            List<TaskInfo> lists = DBNewDownloadHelper.db.findAll(TaskInfo.class);
            if(lists!=null && lists.size()>0)
                result.addAll(lists);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<TaskInfo> getDownloadData(){
        List<TaskInfo> result = new ArrayList<TaskInfo>();
        try {
            // Selects tasks whose status is anything other than complete, ordered by taskId.
            // Copying them into result means callers never receive null.
            List<TaskInfo> lists = DBNewDownloadHelper.db.selector(TaskInfo.class)
                    .where("status","!=", "complete").orderBy("taskId").findAll();
            if(lists!=null && lists.size()>0)
                result.addAll(lists);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<TaskInfo> getCompleteData(){
        List<TaskInfo> result = new ArrayList<TaskInfo>();
        try {
            // The counterpart of getDownloadData, keeping only rows whose status is exactly
            // complete.
            List<TaskInfo> lists = DBNewDownloadHelper.db.selector(TaskInfo.class)
                    .where("status","=","complete").orderBy("taskId").findAll();
            if(lists!=null && lists.size()>0)
                result.addAll(lists);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }
}
