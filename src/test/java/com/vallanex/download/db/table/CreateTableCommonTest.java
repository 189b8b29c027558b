/*
 * Checks the browser-table schema code against in-memory SQLite databases: running createTable
 * twice leaves exactly three user tables, and the upgrade from 18 to 19 leaves yq_key with a
 * key_path column, whether or not that table existed before.
 */
package com.vallanex.download.db.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreateTableCommonTest {

    @Test
    public void createTableMakesTheThreeBrowserTables() {
        // A null path gives an in-memory database that is dropped when it closes.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        CreateTableCommon.createTable(db);
        // The second call must neither throw nor add tables.
        CreateTableCommon.createTable(db);
        List<String> names = new ArrayList<>();
        // Leaves out SQLite's own tables and the android_metadata table that Android adds.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%' and name != 'android_metadata' order by name", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        assertEquals(List.of("bt_browser_star", "bt_history_tb", "yq_key"), names);
    }

    @Test
    public void upgradeAddsKeyPathOnlyToAnOlderKeyTable() {
        SQLiteDatabase older = SQLiteDatabase.create(null), newer = SQLiteDatabase.create(null);
        // older has yq_key without key_path; newer has no yq_key at all, so the upgrade must
        // produce the column in both cases.
        older.execSQL("create table yq_key (id integer primary key AUTOINCREMENT, key_url varchar(200), key_byte_json varchar(1000))");
        for (SQLiteDatabase db : new SQLiteDatabase[]{older, newer}) {
            DBConnect.getInstance().onUpgrade(db, 18, 19);
            try (Cursor c = db.rawQuery("select * from yq_key", null)) {
                assertTrue(List.of(c.getColumnNames()).contains("key_path"));
            }
        }
    }
}
