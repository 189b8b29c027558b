// Stand-in for LitePal (org.litepal), not served by the registries: the query built by LitePal.where/order.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private final String order;

    FluentQuery(String[] conditions, String order) {
        this.conditions = conditions;
        this.order = order;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = selection == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<Field> columns = LitePal.columns(modelClass);
        List<T> rows = new ArrayList<>();
        try (Cursor c = LitePal.db(modelClass).query(LitePal.table(modelClass), null, selection, args, null, null, order)) {
            Field idField = LitePalSupport.class.getDeclaredField("baseObjId");
            idField.setAccessible(true);
            while (c.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                idField.setLong(row, c.getLong(c.getColumnIndexOrThrow("id")));
                // Only String, int, long and boolean fields are read by type; every other field
                // goes through setDouble, where LitePal maps further types such as float, Date and
                // byte[].
                for (Field f : columns) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(row, c.getString(i));
                    else if (t == int.class) f.setInt(row, c.getInt(i));
                    else if (t == long.class) f.setLong(row, c.getLong(i));
                    else if (t == boolean.class) f.setBoolean(row, c.getInt(i) != 0);
                    else f.setDouble(row, c.getDouble(i));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
