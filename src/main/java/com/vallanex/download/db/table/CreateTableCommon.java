/*
 * Holds the SQL statements that create the download module's tables and runs them all against a
 * database by reflection, so adding a table means adding one more String constant here.
 */
package com.vallanex.download.db.table;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public class CreateTableCommon {


    public static final String createBrowserStarSql = "create table if not exists bt_browser_star (" +
            "id integer primary key AUTOINCREMENT," +
            "website_name varchar(200)," +
            "website_url varchar(1000)" +
            ")";





    public static final String createHistorySql = "create table if not exists bt_history_tb ("+
            "id integer primary key AUTOINCREMENT," +
            "website_name varchar(200)," +
            "website_url varchar(1000)" +
            ")";

    public static final String createKeySql = "create table if not exists yq_key ("+
            "id integer primary key AUTOINCREMENT," +
            "key_url varchar(200)," +
            "key_path varchar(500)," +
            "key_byte_json varchar(1000)" +
            ")";

    // 通过反射执行本类声明的所有建表语句
    public static void createTable(SQLiteDatabase database){
        // Every declared field is cast to String and executed, so a non-String field would throw
        // and, being caught below, stop the statements still to run; each statement says "if not
        // exists", which lets onUpgrade rerun all of them on tables that already exist.
        Field[] fields = CreateTableCommon.class.getDeclaredFields();
        CreateTableCommon table = null;
        try {
            table = CreateTableCommon.class.newInstance();
            for (Field field:fields){
               database.execSQL((String) field.get(table));
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
