/*
 * Stores and reads channel rows, each holding a channel id and name, in the channel table through
 * the shared CTDataBase helper. Every method is synchronized, checks its arguments, opens a
 * database, does its work and closes the database before returning. Inserts run a compiled
 * statement inside a transaction, so a batch either commits every row or, if an exception escapes,
 * none. Queries turn each row into a new ChannelBean that has only its id and name set. Bad
 * arguments are logged, and the method then does nothing or returns null.
 */
package com.symevia.data.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.symevia.bean.ChannelBean;
import com.symevia.data.CTDataBase;
import com.symevia.data.DataBaseConstruction;
import com.symevia.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao implements ChannelDaoInterface {

    private static ChannelDao channelDao;

    /**
     * Creates the shared instance on first call; because the DAO methods are synchronized on it,
     * operations through this instance run one at a time.
     */
    public static ChannelDao getInstans() {
        if (null == channelDao) {
            channelDao = new ChannelDao();
        }
        return channelDao;
    }

    @Override
    public synchronized void insertChannel(Context context, ChannelBean bean) {
        if (null == context || null == bean) {
            Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
            return;
        }

        SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);
        String sql = "insert into " + DataBaseConstruction.CHANNELINFO + " ("
                + ChannelKey.CHANNEL_ID + ","
                + ChannelKey.CHANNEL_Name + ") values(?,?)";
        SQLiteStatement stat = db.compileStatement(sql);
        db.beginTransaction();
        try {
            // The empty-string prefix turns the id into text, so a null id is stored as the string
            // "null"; a null name makes bindString throw, and the finally block then ends the
            // transaction unmarked, so nothing is saved.
            stat.bindString(1, "" + bean.getChannelId());
            stat.bindString(2, bean.getChannelName());

            stat.executeInsert();

            db.setTransactionSuccessful();
        } finally {
            // Ending the transaction first commits or rolls back before the statement and database
            // are closed.
            db.endTransaction();
            stat.close();
            // This closes the connection held by the shared helper; the next getWriteableDatabase
            // call opens a fresh one.
            db.close();
        }
        Log.e(CTDataBase.Tag, "ChannelDao==>插入1条channel信息");
    }

    /**
     * 向数据库插入channel的数据
     *
     * @param context
     * @param list
     */
    @Override
    public synchronized void insertChannel(Context context, List<ChannelBean> list) {
        if (null == context || null == list) {
            Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
            return;
        }

        SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);
        String sql = "insert into " + DataBaseConstruction.CHANNELINFO + " ("
                + ChannelKey.CHANNEL_ID + ","
                + ChannelKey.CHANNEL_Name + ") values(?,?)";
        SQLiteStatement stat = db.compileStatement(sql);
        db.beginTransaction();
        try {
            // One compiled statement is rebound for each bean, and all rows share one transaction;
            // an empty list commits nothing and logs 0.
            for (ChannelBean bean : list) {
                stat.bindString(1, "" + bean.getChannelId());
                stat.bindString(2, bean.getChannelName());

                stat.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            stat.close();
            db.close();
        }
        Log.e(CTDataBase.Tag, "ChannelDao==>插入" + list.size() + "条channel信息");
    }

    /**
     * 清空channel的信息
     *
     * @param context
     */
    @Override
    public synchronized void clearChannel(Context context) {
        if (null == context) {
            Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
            return;
        }

        SQLiteDatabase db = CTDataBase.getWriteableDatabase(context);
        // A null where clause deletes every row; because the id column is AUTOINCREMENT, new rows
        // keep counting up from the old highest id.
        db.delete(DataBaseConstruction.CHANNELINFO, null, null);
        db.close();
        Log.e(CTDataBase.Tag, "ChannelDao==>清空信息");
    }

    /**
     * 查询channel表的所有信息
     *
     * @param context
     */
    @Override
    public synchronized List<ChannelBean> queryChannel(Context context) {
        if (null == context) {
            Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
            // Returns null here but an empty list when the table has no rows, so callers must
            // handle both.
            return null;
        }
        List<ChannelBean> beans = new ArrayList<>();
        String sql = "select * from " + DataBaseConstruction.CHANNELINFO;
        SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
        Cursor cursor = db.rawQuery(sql, null);
        // Columns are looked up by name; the autoincrement id column is not copied into the bean.
        while (cursor.moveToNext()) {
            ChannelBean bean = new ChannelBean();
            bean.setChannelId(cursor.getString(cursor.getColumnIndex(ChannelKey.CHANNEL_ID)));
            bean.setChannelName(cursor.getString(cursor.getColumnIndex(ChannelKey.CHANNEL_Name)));
            beans.add(bean);
        }
        cursor.close();
        db.close();
        return beans;
    }

    /**
     * 查询channel表的信息
     *
     * @param context
     * @param channelId
     */
    @Override
    public synchronized List<ChannelBean> queryChannel(Context context, String channelId) {
        if (null == context || StringTools.isNull(channelId)) {
            Log.e(CTDataBase.Tag, CTDataBase.PARAMETER_ERR);
            return null;
        }

        List<ChannelBean> beans = new ArrayList<>();

        String sql = "select * from " + DataBaseConstruction.CHANNELINFO + " where " + ChannelKey.CHANNEL_ID + " = ?";
        SQLiteDatabase db = CTDataBase.getReadableDatabase(context);
        // The id is bound as a parameter for an exact match; channelId has no unique constraint,
        // so repeated inserts of one id all come back in the list.
        Cursor cursor = db.rawQuery(sql, new String[]{channelId});
        while (cursor.moveToNext()) {
            ChannelBean bean = new ChannelBean();
            bean.setChannelId(cursor.getString(cursor.getColumnIndex(ChannelKey.CHANNEL_ID)));
            bean.setChannelName(cursor.getString(cursor.getColumnIndex(ChannelKey.CHANNEL_Name)));
            beans.add(bean);
        }
        cursor.close();
        db.close();

        return beans;
    }
}
