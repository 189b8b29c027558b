/*
 * Stores bookmarks in the bt_browser_star table through the shared DBConnect connection, using one
 * instance created eagerly. insertStar calls isStar first so each URL is added only once,
 * getAllData maps every row into a BrowserStarInfo, and the two delete methods remove rows by id
 * or by URL. Errors from queries and inserts are printed and then dropped, while errors from
 * deletes reach the caller.
 */
package com.vallanex.clouddownload.db;

import android.database.Cursor;

import com.vallanex.clouddownload.model.BrowserStarInfo;
import com.vallanex.download.db.table.DBConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签DB
 */

public class DBBrowserStarHelper {
    private static DBConnect db;
    private static DBBrowserStarHelper dbHelper=new DBBrowserStarHelper();
    /**
     * Sets the static connection when the singleton is built at class load, so every method
     * reached through getInstance uses it.
     */
    private DBBrowserStarHelper(){
        db=DBConnect.getInstance();
    }

    public static DBBrowserStarHelper getInstance(){
        return dbHelper;
    }

    public void insertStar(String websiteName,String webUrl){
        // Returning early for a URL that already has a row keeps bookmarks unique per URL when
        // they are added through this method.
        if(isStar(webUrl)){
            return;
        }
        String sql="insert into bt_browser_star (website_name,website_url) values (?,?)" ;
        try {
            db.getWritableDatabase().execSQL(sql, new Object[]{websiteName, webUrl});
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public boolean isStar(String webUrl){
        Cursor cursor = null ;

        try{
            String sql="select * from bt_browser_star where website_url = ?";
            cursor = db.getReadableDatabase().rawQuery(sql, new String[]{webUrl}) ;
            if (cursor == null){
                return false;
            }
            // One matching row is enough to return true; the finally block closes the cursor on
            // every return path.
            if(cursor.moveToNext()){
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close() ;
            }
        }

        return false;
    }

    /**
     * @return List<BrowserStarInfo> 返回list
     */
    public List<BrowserStarInfo> getAllData(){
        List<BrowserStarInfo> list = new ArrayList<>();
        Cursor cursor = null ;

        try{
            // There is no ORDER BY, so rows come back in whatever order SQLite returns them; a
            // null cursor makes the method return null rather than an empty list.
            cursor = db.getReadableDatabase().rawQuery("select * from bt_browser_star", null) ;
            if (cursor == null){
                return null;
            }
            while(cursor.moveToNext()){
                BrowserStarInfo bta=new BrowserStarInfo();
                bta.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bta.setWebsiteName(cursor.getString(cursor.getColumnIndex("website_name")));
                bta.setWebsiteUrl(cursor.getString(cursor.getColumnIndex("website_url")));
                list.add(bta);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close() ;
            }
        }

        return list;
    }

    /**
     * 删除书签
     * @param id
     */
    public void delete(int id){
        String sql="DELETE FROM bt_browser_star where id ="+id;
        db.getWritableDatabase().execSQL(sql);
    }

    public void delete(String websiteUrl){
        String sql="DELETE FROM bt_browser_star where website_url = ?";
        db.getWritableDatabase().execSQL(sql, new Object[]{websiteUrl});
    }

}
