/*
 * Maps objects of one entity class to rows of its table by reflection. The constructor reads the
 * table name and the sorted column fields from BaseDbHelper once, so the helper must have created
 * the table from the same class. insert reads each field, converts it in putValue and hands the
 * values to SQLite. queryAll builds a new instance per row and writes back each column it finds,
 * converting in setValue. Both methods get the database from the helper on each call.
 */
package com.priridex.common.data.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priridex.common.data.db.helper.BaseDbHelper;
import com.priridex.common.db.orm.dao.Dao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：通过反射读写实体的Dao实现</p>
 * Columns are the fields BaseDbHelper created the table from. T needs a no-arg constructor.
 */
public class BaseDaoImpl<T> implements Dao<T> {

    private BaseDbHelper dbHelper;
    private Class<T> entityClass;
    private String tableName;
    /**
     * Accessible fields in column order, shared by insert and queryAll so both use the same column
     * names.
     */
    private List<Field> fields;

    public BaseDaoImpl(BaseDbHelper dbHelper, Class<T> entityClass) {
        this.dbHelper = dbHelper;
        this.entityClass = entityClass;
        this.tableName = BaseDbHelper.getTableName(entityClass);
        this.fields = BaseDbHelper.getColumnFields(entityClass);
    }

    /**
     * @return 新行的rowid，失败时为-1
     */
    @Override
    public long insert(T t) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                // Field.get boxes primitives, so an int field arrives as an Integer and putValue
                // picks the matching put.
                putValue(values, BaseDbHelper.getColumnName(field), field.get(t));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert(tableName, null, values);
    }

    @Override
    public List<T> queryAll() {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Selects all columns with no selection or ordering, so rows come back in whatever order
        // SQLite returns them.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Needs a no-arg constructor this code can reach; otherwise the reflection
                // exception is rethrown unchecked, and the cursor is still closed by the finally
                // block.
                T t = entityClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(BaseDbHelper.getColumnName(field));
                    // A field with no matching column (index -1) or a NULL value keeps what the
                    // constructor gave it, e.g. 0 for an int field.
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, t, cursor, index);
                    }
                }
                list.add(t);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Boolean) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0; setValue reads
            // any non-zero value back as true.
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Fields of other types than these (stored as their toString) are left unset.
     */
    private void setValue(Field field, T t, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(t, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(t, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(t, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(t, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(t, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(t, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(t, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(t, cursor.getDouble(index));
        } else if (type == byte[].class) {
            field.set(t, cursor.getBlob(index));
        }
    }
}
