/*
 * Keeps the yq_key table, where each row ties a URL to a path and a JSON string, through one
 * shared instance over the DBConnect connection. insert keeps a single row per exact URL by
 * deleting before inserting. Lookups copy rows into KeyDataInfo objects, and deletes work by id,
 * by JSON value or on the whole table. Read errors are printed and swallowed, so callers get
 * false, an empty object or a partial list instead of an exception.
 */
package com.vallanex.download.db;

import android.database.Cursor;

import com.vallanex.download.db.table.DBConnect;
import com.vallanex.download.model.KeyDataInfo;

import java.util.ArrayList;
import java.util.List;

public class DBKeyHelper {
    private DBKeyHelper() {
        db = DBConnect.getInstance();
    }

    /**
     * Static fields initialize in textual order, so this null assignment runs before dbHelper's
     * constructor sets db. Placing it after dbHelper would reset db to null.
     */
    private static DBConnect db = null;
    private static DBKeyHelper dbHelper = new DBKeyHelper();

    public static DBKeyHelper getInstance() {
        return dbHelper;
    }

    /**
     * 插入或更新数据
     */
    public void insert(String key_url, String key_path, String key_byte_json) {
        // An existing row for the URL is removed first, so repeated inserts leave one row. The
        // delete runs as its own statement, and an exception from it is not caught here, unlike
        // the insert below.
        if(isSave(key_url)){
            db.getWritableDatabase().execSQL("DELETE FROM yq_key where key_url = ?", new Object[]{key_url});
        }
        String sql = "insert into yq_key (key_url,key_path,key_byte_json) values (?,?,?)";
        try {
            db.getWritableDatabase().execSQL(sql, new Object[]{key_url, key_path, key_byte_json});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否保存过此地址
     */
    public boolean isSave(String key_url){
        Cursor cursor = null;
        try {
            String sql = "select * from yq_key where key_url = ?";
            cursor = db.getReadableDatabase().rawQuery(sql, new String[]{key_url});
            // moveToNext is true only when at least one row matched, and a query error also ends
            // in false.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 获取保存的数据
     */
    public KeyDataInfo getData(String key_url){
        KeyDataInfo keyDataInfo = new KeyDataInfo();
        Cursor cursor = null;
        try {
            String sql = "select * from yq_key where key_url = ?";
            cursor = db.getReadableDatabase().rawQuery(sql,new String[]{key_url});
            // With no cursor the method returns null. With a cursor but no rows it returns the
            // empty KeyDataInfo built above, and with several rows the last one read wins.
            if(cursor == null ) return null;
            while(cursor.moveToNext()){
                keyDataInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                keyDataInfo.setKeyUrl(cursor.getString(cursor.getColumnIndex("key_url")));
                keyDataInfo.setKeyData(cursor.getString(cursor.getColumnIndex("key_byte_json")));
                keyDataInfo.setKeyPath(cursor.getString(cursor.getColumnIndex("key_path")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyDataInfo;
    }

    public KeyDataInfo getDataByLike(String key_url){
        key_url = key_url.replace("http://","").replace("https://","");
        KeyDataInfo keyDataInfo = new KeyDataInfo();
        Cursor cursor = null;
        try {
            String sql = "select * from yq_key where key_url like ?";
            cursor = db.getReadableDatabase().rawQuery(sql,new String[]{"%"+key_url+"%"});
            if(cursor == null ) return null;
            while(cursor.moveToNext()){
                keyDataInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                keyDataInfo.setKeyUrl(cursor.getString(cursor.getColumnIndex("key_url")));
                keyDataInfo.setKeyData(cursor.getString(cursor.getColumnIndex("key_byte_json")));
                keyDataInfo.setKeyPath(cursor.getString(cursor.getColumnIndex("key_path")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyDataInfo;
    }

    /**
     * 根据id删除记录
     */
    public void delete(int id){
        // id is an int, so concatenation can only produce a number, e.g. 7 gives where id =7.
        String sql = "DELETE FROM yq_key where id ="+id;
        db.getWritableDatabase().execSQL(sql);
    }

    /**
     * 根据key_byte_json删除记录
     */
    public void delete(String key_byte_json){
        String sql = "DELETE FROM yq_key where key_byte_json = ?";
        db.getWritableDatabase().execSQL(sql, new Object[]{key_byte_json});
    }

    /**
     * 获取所有数据
     */
    public List<KeyDataInfo> getAllData(){
        List<KeyDataInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from yq_key";
            cursor = db.getReadableDatabase().rawQuery(sql,null);
            if(cursor == null ) return null;
            while(cursor.moveToNext()){
                // A fresh object per row keeps each list entry distinct, and an error mid-loop
                // returns the rows read so far.
                KeyDataInfo keyDataInfo = new KeyDataInfo();
                keyDataInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                keyDataInfo.setKeyUrl(cursor.getString(cursor.getColumnIndex("key_url")));
                keyDataInfo.setKeyData(cursor.getString(cursor.getColumnIndex("key_byte_json")));
                keyDataInfo.setKeyPath(cursor.getString(cursor.getColumnIndex("key_path")));
                list.add(keyDataInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteAll(){
        String sql = "DELETE FROM yq_key";
        db.getWritableDatabase().execSQL(sql);
    }
}
