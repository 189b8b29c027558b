/*
 * Keeps browsing history in bt_history_tb through the shared DBConnect connection, using one
 * instance built eagerly. addHistory takes the page title from a WebView, shortens it and passes
 * it to insertHistory. insertHistory first removes any row with the same URL, so a revisited page
 * gets a new, higher id. getAllData and get10Data both read the newest rows first by id; get10Data
 * also shortens names and blanks any name that has no CJK characters, using isChinese. Reads and
 * inserts drop their errors, but deletes do not.
 */
package com.vallanex.clouddownload.db;

import android.database.Cursor;

import com.vallanex.clouddownload.model.BrowserStarInfo;
import com.vallanex.download.db.table.DBConnect;
import com.tencent.smtt.sdk.WebView;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 历史记录承载
 */

public class DBHistoryHelper {
    private static DBConnect db;
    private static DBHistoryHelper dbHelper=new DBHistoryHelper();
    private DBHistoryHelper(){
        db=DBConnect.getInstance();
    }

    public static DBHistoryHelper getInstance(){
        return dbHelper;
    }

    public void insertHistory(String websiteName,String webUrl){
        // Deleting before inserting moves a revisited URL to the top of the id-descending lists
        // instead of leaving two rows for it.
        if(isInHistory(webUrl)){
            delete(webUrl);
        }
        String sql="insert into bt_history_tb (website_name,website_url) values (?,?)" ;
        try {
            db.getWritableDatabase().execSQL(sql, new Object[]{websiteName, webUrl});
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public boolean isInHistory(String webUrl){
        Cursor cursor = null ;

        try{
            String sql="select * from bt_history_tb where website_url = ?";
            cursor = db.getReadableDatabase().rawQuery(sql, new String[]{webUrl}) ;
            if (cursor == null){
                return false;
            }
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
            // Returns the newest rows first, up to 300 of them; a null cursor makes the method
            // return null instead of an empty list.
            cursor = db.getReadableDatabase().rawQuery("select * from bt_history_tb order by id desc limit 300", null) ;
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
     * @return List<BrowserStarInfo> 返回list
     */
    public List<BrowserStarInfo> get10Data(){
        List<BrowserStarInfo> list = new ArrayList<>();
        Cursor cursor = null ;

        try{
            // Fetches at most the 9 newest rows.
            cursor = db.getReadableDatabase().rawQuery("select * from bt_history_tb  order by id desc limit 9", null) ;
            if (cursor == null){
                return null;
            }
            while(cursor.moveToNext()){
                BrowserStarInfo bta=new BrowserStarInfo();
                bta.setId(cursor.getInt(cursor.getColumnIndex("id")));
                // If a name is null, it throws here; the catch then ends the loop, and the method
                // returns the rows read so far.
                String webName=cursor.getString(cursor.getColumnIndex("website_name")).trim();
                // Names longer than 3 characters keep their first 3 characters plus "...", for
                // example "百度一下" becomes "百度一..."; the ASCII dots never change the CJK check
                // below.
                if(webName.length()>3){
                    webName=webName.substring(0,3)+"...";
                }

                // A name with no character in the listed blocks is blanked, so "Google" becomes
                // "Goo..." and then "".
                if(!isChinese(webName.toCharArray())){
                    webName="";
                }
                bta.setWebsiteName(webName);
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

    public void addHistory(WebView webView,String url){
        try {
            String title=webView.getTitle();
            // Nothing is recorded unless both the title and the URL are non-blank; after trimming,
            // a title longer than 20 characters keeps its first 20 characters plus "...".
            if(StringUtils.isNotBlank(title)&&StringUtils.isNotBlank(url)){

                title=title.trim();
                if(title.length()>20){
                    title=title.substring(0,20)+"...";
                }
                // getInstance returns the same singleton object as this one.
                DBHistoryHelper.getInstance().insertHistory(title,url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    判断是否是中文字符串
     */
    public static boolean isChinese(char[] ch) {

        // Returns true as soon as any single character falls in a listed block, so mixed text such
        // as "abc中" passes; an empty array returns false. Full-width forms and general punctuation
        // also count as matches.
        for (int i = 0; i < ch.length; i++) {

            UnicodeBlock ub = UnicodeBlock.of(ch[i]);

            if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS

                    || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS

                    || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A

                    || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B

                    || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION

                    || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS

                    || ub == UnicodeBlock.GENERAL_PUNCTUATION) {

                return true;

            }

        }

        return false;

    }



    /**
     * 删除历史记录
     * @param id
     */
    public void delete(int id){
        // Removes the one row with this primary key; unlike inserts, any error here goes to the
        // caller.
        String sql="DELETE FROM bt_history_tb where id ="+id;
        db.getWritableDatabase().execSQL(sql);
    }

    public void delete(String websiteUrl){
        String sql="DELETE FROM bt_history_tb where website_url = ?";
        db.getWritableDatabase().execSQL(sql, new Object[]{websiteUrl});
    }

    /**
     * Empties the whole table, after which getAllData and get10Data return empty lists.
     */
    public void deleteAll() {
        String sql="DELETE FROM bt_history_tb";
        db.getWritableDatabase().execSQL(sql);
    }

}
