/*
 * Opens the app's SQLite database, creating a channel table and a news table on first open and
 * dropping and recreating both when the schema version changes. Static getters share one lazily
 * built helper and hand out readable or writable databases from it. Callers such as ChannelDao
 * fetch a database here for each operation and close it themselves when done.
 */
package com.symevia.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.symevia.data.channel.ChannelKey;

public class CTDataBase extends SQLiteOpenHelper {

    public static final String PARAMETER_ERR = "传入参数有错误！";
    public static final String Tag = "CTDataBase";
    /**
     * Shared helper built by the first getDataBaseHelper call; later calls get this same object
     * even if they pass a different context.
     */
    private static CTDataBase mHelpDB;

    public CTDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建频道表的sql语句
        String creatChannelTableSql = "create table if not exists " + DataBaseConstruction.CHANNELINFO + " ("
                + ChannelKey.ID + " integer primary key autoincrement, "
                + ChannelKey.CHANNEL_ID + " text not null, "
                + ChannelKey.CHANNEL_Name + " text not null); ";
        //创建新闻表的sql语句
        String creatNewsTableSql = "create table if not exists " + DataBaseConstruction.NEWSINFO + " ("
                + "id integer primary key autoincrement, "
                + "newsId text not null, "
                + "channelId text not null, "
                + "title text not null, "
                + "link text not null, "
                + "description text, "
                + "pubDate text not null, "
                + "grabDate text not null, "
                + "source text not null, "
                + "read text not null, "
                + "thumbnailUrlList text, "
                + "first_image text, "
                + "second_image text, "
                + "third_image text); ";
        Log.e(CTDataBase.Tag, "开始创建频道表");
        //执行sql语句
        db.execSQL(creatChannelTableSql);
        Log.e(CTDataBase.Tag, "创建频道表成功");
        Log.e(CTDataBase.Tag, "开始创建新闻表");
        //执行sql语句
        db.execSQL(creatNewsTableSql);
        Log.e(CTDataBase.Tag, "创建新闻表成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no stored channels or news: both tables are dropped, then onCreate
        // rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + DataBaseConstruction.CHANNELINFO);
        db.execSQL("DROP TABLE IF EXISTS " + DataBaseConstruction.NEWSINFO);
        onCreate(db);
    }

    /**
     * 获取可写的数据库
     */
    public static SQLiteDatabase getWriteableDatabase(Context context) {
        // The first open of the database runs onCreate or onUpgrade as needed, so table creation
        // happens lazily here rather than in the constructor.
        CTDataBase helper = getDataBaseHelper(context);
        return helper.getWritableDatabase();
    }

    /**
     * 获取可读的数据库
     */
    public static SQLiteDatabase getReadableDatabase(Context context) {
        CTDataBase helper = getDataBaseHelper(context);
        return helper.getReadableDatabase();
    }

    /**
     * 获取数据库帮助类的实例
     */
    public static CTDataBase getDataBaseHelper(Context context) {
        // Only the first call constructs the helper, so the context passed on later calls is
        // ignored.
        if (mHelpDB == null) {
            // A null context is passed straight to the helper; otherwise the application context
            // is used so the long-lived singleton does not keep a shorter-lived context alive.
            if (context == null) {
                mHelpDB = new CTDataBase(context, DataBaseConstruction.DB_NAME, null, DataBaseConstruction.DB_VERSION);
            } else {
                mHelpDB = new CTDataBase(context.getApplicationContext(), DataBaseConstruction.DB_NAME, null, DataBaseConstruction.DB_VERSION);
            }
        }
        return mHelpDB;

    }
}
