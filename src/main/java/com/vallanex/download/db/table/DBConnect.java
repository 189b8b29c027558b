/*
 * Singleton SQLiteOpenHelper for the "dl_download" database at version 19; both creation and every
 * upgrade rerun the shared table script, and an upgrade also adds key_path to an older yq_key
 * table.
 */
package com.vallanex.download.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallanex.download.DownloadInit;

public class DBConnect extends SQLiteOpenHelper {

    /**
     * Built eagerly when the class loads, so DownloadInfo's context source,
     * DownloadInit.globalContext, must be set before this class is first used.
     */
    private static DBConnect dbConnect = new DBConnect();


    public static DBConnect getInstance( ){
        return dbConnect;
    }

    private DBConnect( ){
        super(DownloadInit.globalContext, "dl_download", null, 19);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        CreateTableCommon.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        CreateTableCommon.createTable(sqLiteDatabase);

        if(newVersion>oldVersion){
            // createTable makes a new yq_key with key_path; only an older table lacks it.
            try (Cursor cursor = sqLiteDatabase.rawQuery("select * from yq_key limit 0", null)) {
                // The limit 0 query returns no rows but still exposes the column names, and an
                // index below zero means the column is absent.
                if (cursor.getColumnIndex("key_path") < 0) {
                    sqLiteDatabase.execSQL("alter table yq_key add key_path varchar(500)");
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper behaviour throws, so opening a file with a higher stored
        // version fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
