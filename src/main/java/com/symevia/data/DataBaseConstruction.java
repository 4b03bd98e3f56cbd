/*
 * Names the database file, its schema version and the two table names used by the helper and the
 * DAOs.
 */
package com.symevia.data;

public class DataBaseConstruction {

    public static final String DB_NAME = "ctheadline.db";

    public static final int DB_VERSION = 1;
    /**
     * 频道表的表名
     */
    public static final String CHANNELINFO = "channel_info";
    /**
     * 新闻表的表名
     */
    public static final String NEWSINFO = "news_info";

}
