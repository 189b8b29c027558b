// Stand-in for LitePal (org.litepal), not served by the registries: base class of model rows, saved to SQLite.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public long getId() {
        return baseObjId;
    }

    /** Inserts this object as a new row and keeps its id. */
    public boolean save() {
        long id = LitePal.db(getClass()).insert(LitePal.table(getClass()), null, values());
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    /** Writes this object's fields into the row with the given id; returns the number of rows changed. */
    public int update(long id) {
        return LitePal.db(getClass()).update(LitePal.table(getClass()), values(), "id = ?", new String[]{String.valueOf(id)});
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                String n = f.getName();
                Object o = f.get(this);
                if (o instanceof Boolean) o = (Boolean) o ? 1 : 0;
                if (o instanceof String) v.put(n, (String) o);
                else if (o instanceof Double) v.put(n, (Double) o);
                else if (o instanceof Number) v.put(n, ((Number) o).longValue());
                else v.putNull(n);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }
}
