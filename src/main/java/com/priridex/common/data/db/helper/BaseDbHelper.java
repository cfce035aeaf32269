/*
 * Creates and rebuilds the SQLite tables for a fixed set of entity classes, and supplies the
 * naming and field rules that BaseDaoImpl reuses to read and write rows. onCreate builds one
 * CREATE TABLE statement per class from getColumnFields, getColumnName and getColumnType.
 * onUpgrade drops each table and calls onCreate. The DAO looks columns up with the same static
 * methods, so renaming a field or annotation changes both the schema and the mapping.
 */
package com.priridex.common.data.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priridex.common.db.orm.annotation.ColumnInfo;
import com.priridex.common.db.orm.annotation.Excluded;
import com.priridex.common.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>描述：按实体类建表的数据库帮助类</p>
 * One table per entity class: the name comes from @Table (else the simple class name), one column
 * per instance field that is not @Excluded, named by @ColumnInfo (else the field name) and sorted by
 * its order. Tables have no declared primary key; rows are told apart by SQLite's rowid.
 * An upgrade drops every table and creates them again, so stored rows are lost.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private Class<?>[] entityClasses;

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                        Class<?>[] entityClasses) {
        super(context, name, factory, version);
        this.entityClasses = entityClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> entityClass : entityClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(getTableName(entityClass)).append(" (");
            List<Field> fields = getColumnFields(entityClass);
            // Example: class User with fields age (int, order 0) and name (String, order 1) gives
            // CREATE TABLE IF NOT EXISTS User (age INTEGER, name TEXT).
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                Field field = fields.get(i);
                sql.append(getColumnName(field)).append(' ').append(getColumnType(field.getType()));
            }
            sql.append(')');
            db.execSQL(sql.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> entityClass : entityClasses) {
            // Only the tables of the classes now in the list are dropped; a table whose class was
            // taken out of the list stays in the file.
            db.execSQL("DROP TABLE IF EXISTS " + getTableName(entityClass));
        }
        onCreate(db);
    }

    public static String getTableName(Class<?> entityClass) {
        Table table = entityClass.getAnnotation(Table.class);
        return table != null ? table.name() : entityClass.getSimpleName();
    }

    public static String getColumnName(Field field) {
        ColumnInfo columnInfo = field.getAnnotation(ColumnInfo.class);
        return columnInfo != null ? columnInfo.name() : field.getName();
    }

    /**
     * 需要保存到数据库的字段：非static、非合成、未标注@Excluded，按@ColumnInfo的order排序
     */
    public static List<Field> getColumnFields(Class<?> entityClass) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only the class itself, so inherited fields do not become
        // columns.
        for (Field field : entityClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || field.isAnnotationPresent(Excluded.class)) {
                continue;
            }
            // Lets BaseDaoImpl read and write private fields through these same Field objects.
            field.setAccessible(true);
            fields.add(field);
        }
        // Collections.sort is stable, so fields with equal order keep the order getDeclaredFields
        // returned, which the JVM does not fix. This includes every field without @ColumnInfo,
        // since each of them counts as 0.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field f1, Field f2) {
                return Integer.compare(getOrder(f1), getOrder(f2));
            }
        });
        return fields;
    }

    private static int getOrder(Field field) {
        ColumnInfo columnInfo = field.getAnnotation(ColumnInfo.class);
        return columnInfo != null ? columnInfo.order() : 0;
    }

    private static String getColumnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // Any other type, such as String, char or an enum, becomes a TEXT column, and BaseDaoImpl
        // stores its toString().
        return "TEXT";
    }
}
