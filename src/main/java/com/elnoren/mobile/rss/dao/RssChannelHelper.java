package com.elnoren.mobile.rss.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.rss.RssChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订阅存储: 已添加的频道及其所在文件夹
 */
public class RssChannelHelper extends SQLiteOpenHelper {

    public RssChannelHelper(Context context) {
        super(context, "rss_channel.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE channels (uuid TEXT PRIMARY KEY, channel TEXT, folderId INTEGER)");
        // 默认文件夹
        for (String name : new String[]{"我的订阅", "学习资料"}) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.insert("folders", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 频道是否已添加
     */
    public boolean isAdded(String uuid) {
        Cursor cursor = getReadableDatabase().query("channels", new String[]{"uuid"}, "uuid=?",
                new String[]{uuid}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * 添加频道到文件夹
     */
    public void addChannel(RssChannelInfo channel, long folderId) {
        ContentValues values = new ContentValues();
        values.put("uuid", channel.getUuid());
        values.put("channel", channel.getChannel());
        values.put("folderId", folderId);
        getWritableDatabase().insertWithOnConflict("channels", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeChannel(String uuid) {
        getWritableDatabase().delete("channels", "uuid=?", new String[]{uuid});
    }

    /**
     * 所有文件夹
     */
    public List<Resource> getFolders() {
        List<Resource> folders = new ArrayList<Resource>();
        Cursor cursor = getReadableDatabase().query("folders", new String[]{"_id", "name"}, null,
                null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                folders.add(new Resource(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return folders;
    }
}
