/*
 * SQLite store that keeps any object as a JSON row tagged with its class name in one table. save
 * serialises with fastjson, findAll reads the rows of one class in insertion order and parses them
 * back, and deleteAll removes one class's rows. Rows are only appended, so saving the same entity
 * twice yields two rows.
 */
package com.wellebex.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: 实体按类保存为JSON行, 按保存顺序读出
 */
public class WellebexDb extends SQLiteOpenHelper {
    private static final String TABLE = "entity";

    public WellebexDb(Context context) {
        super(context, "wellebex.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, which makes ordering by id equal to insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cls TEXT NOT NULL, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(Object entity) {
        ContentValues values = new ContentValues();
        values.put("cls", entity.getClass().getName());
        values.put("json", JSON.toJSONString(entity));
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void saveAll(List<?> entities) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes saveAll all-or-nothing: an exception in any save rolls back the
        // inserts before it.
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(Class<?> entityClass) {
        // Class names must match exactly, so a subclass's rows are kept and deleted separately.
        getWritableDatabase().delete(TABLE, "cls = ?", new String[]{entityClass.getName()});
    }

    public <T> List<T> findAll(Class<T> entityClass) {
        List<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even if parsing a row throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json"}, "cls = ?",
                new String[]{entityClass.getName()}, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(JSON.parseObject(cursor.getString(0), entityClass));
            }
        }
        return list;
    }
}
