/*
 * SQLiteOpenHelper for the read-news database. The platform calls onCreate the first time the file
 * is opened, and onUpgrade when DB_VERSION is higher than the stored version.
 */
package com.symevia.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已读新闻库：单独的数据库文件，一张表，name 列保存已读新闻的id。
 */
public class IsReadDataBase extends SQLiteOpenHelper {

	private static final String DB_NAME = "isread.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and loses every read mark.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * 已读表的表名
	 */
	public static final String TABLE_NAME = "isread_info";

	public IsReadDataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the autoincrement key; the name column holds each read news id as text.
		db.execSQL("create table if not exists " + TABLE_NAME + " ("
				+ "_id integer primary key autoincrement, "
				+ "name text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
