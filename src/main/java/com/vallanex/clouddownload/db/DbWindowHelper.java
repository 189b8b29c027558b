/*
 * Stores browser window records (BrowWindowInfo) through the xUtils DbManager from XUtilsDBBase,
 * using one instance built eagerly. Writes use saveOrUpdate and the delete calls. Reads select by
 * id, by wType among rows with non-zero state, or all rows ordered by id. List reads return an
 * empty list rather than null when a query fails or finds nothing, and getMaxId depends on getAll
 * returning rows in ascending id order.
 */
package com.vallanex.clouddownload.db;

import com.vallanex.clouddownload.model.BrowWindowInfo;
import com.vallanex.download.db.XUtilsDBBase;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 窗口属性存取的工具类
 */

public class DbWindowHelper {
    private DbWindowHelper() {
    }

    private static DbWindowHelper db = new DbWindowHelper();
    public static DbWindowHelper getInstance(){
        return db;
    }

    private DbManager dbManager;

    {
        dbManager = XUtilsDBBase.getInstance().getDbManager();
    }

    public void addDataOrUpdate(BrowWindowInfo browInfo) {
        try {
            dbManager.saveOrUpdate(browInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteData() {

        try {
            dbManager.delete(BrowWindowInfo.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDataById(int pId) {
        try {
            dbManager.deleteById(BrowWindowInfo.class,pId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得某个类型的窗口（state不为0）
     * @param wType
     */
    public List<BrowWindowInfo> getEngineByType(String wType) {
        List<BrowWindowInfo> lists=null;

        try {
            lists = dbManager.selector(BrowWindowInfo.class)
                    .where("state","!=",0)
                    .and("wType", "=", wType)
                    .orderBy("id")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Replacing null with an empty list means callers get an empty list when nothing matches
        // or the query threw.
        if (lists==null) lists=new ArrayList<>();
        return lists;
    }

    /**
     * 获得全部窗口，按id排序
     */
    public List<BrowWindowInfo> getAll() {
        List<BrowWindowInfo> lists=null;

        try {
            lists = dbManager.selector(BrowWindowInfo.class)
                    .orderBy("id")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (lists==null) lists=new ArrayList<>();
        return lists;
    }

    /**
     * 获得窗口记录最大id值
     */
    public int  getMaxId(){
        List<BrowWindowInfo> lists =getAll();
        // Uses the ascending id order from getAll, so the last element has the largest id; for
        // example, ids 1, 4 and 7 give 7, and an empty table gives 0.
        if (lists.size()==0){
            return 0;
        }else {
            return lists.get(lists.size()-1).getId();
        }
    }

    /**
     * 通过id获取窗口数据
     * @param id
     */
    public BrowWindowInfo getDataById(int id) {
        BrowWindowInfo firstData=null;

        try {
            firstData = dbManager.selector(BrowWindowInfo.class)
                    .where("id", "=", id)
                    .findFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no window has this id or the query failed.
        return firstData;
    }


}
