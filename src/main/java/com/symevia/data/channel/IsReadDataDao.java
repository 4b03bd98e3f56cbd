/*
 * Records and searches the ids of news items marked as read, in a table managed by IsReadDataBase.
 * Each instance owns its own helper, and each call opens a database and closes it before
 * returning. Insert reports failure as false rather than throwing, and the search matches
 * substrings.
 */
package com.symevia.data.channel;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.symevia.bean.IsReadBean;
import com.symevia.data.IsReadDataBase;

import java.util.ArrayList;
import java.util.List;

public class IsReadDataDao {
    private IsReadDataBase helper;

    public IsReadDataDao(Context context) {
        helper = new IsReadDataBase(context);
    }

    public boolean Insert(IsReadBean bean) {
        // 打开数据库，并获取到SQLiteDatabase 对象
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "insert into "
                + IsReadDataBase.TABLE_NAME
                + "(name) values" + " (?)";
        try {
            // The news id is stored in the name column; a SQLException is logged and returned as
            // false, and the finally block closes the database on both paths.
            db.execSQL(sql, new Object[]{"" + bean.getNewsId()});
        } catch (SQLException e) {
            Log.e("err", "insert failed");
            return false;
        } finally {
            db.close();
        }

        return true;

    }

    public List<IsReadBean> queryByname(String key) {
        // 打开数据库，并获取到SQLiteDatabase 对象
        SQLiteDatabase db = helper.getReadableDatabase();
        List<IsReadBean> list = new ArrayList<IsReadBean>();
        Cursor cursor = db.query(IsReadDataBase.TABLE_NAME, new String[]{
                "_id", "name"}, "name"
                + " like ? ", new String[]{"%" + key + "%"}, null, null,
                "name" + " asc");
        while (cursor.moveToNext()) {
            IsReadBean bean = new IsReadBean();
            bean.setNewsId(cursor.getString(cursor
                    .getColumnIndex("name")));
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;

    }
}
