/*
 * Holds shared constants: integer codes 0 to 7 for refresh, reload, channel-load, command and
 * local-load outcomes, a channel id and a Chinese display name for each of eight channels, a
 * channel list string, and two slide-type strings. CHANNEL_JSON is built once, at class
 * initialisation, from the id and name constants, so renaming or renumbering a channel changes
 * that string as well.
 */
package com.symevia.utils;

public class Utils {
    /**
     * The eight codes are distinct, from 0 to 7, so one switch over them can tell every outcome
     * apart.
     */
    public static final int RefreshSuccessWhat = 0;
    public static final int RefreshFailureWhat = 1;
    public static final int SendCommandWhat = 2;
    public static final int ReLoadSuccessWhat = 3;
    public static final int ReLoadFailureWhat = 4;
    public static final int ChannelSuccessWhat = 5;
    public static final int ChannelFailureWhat = 6;
    public static final int LoadLocalWhat = 7;
    
    /**
     * The ids run from 0 to 7 in the same order as the entries of CHANNEL_JSON.
     */
    public static final int CHANNEL_ID_RECOMMEND = 0;
    public static final int CHANNEL_ID_BIGDATA = 1;
    public static final int CHANNEL_ID_CHINACLOUD = 2;
    public static final int CHANNEL_ID_CHINASTOR = 3;
    public static final int CHANNEL_ID_SMART_CITY = 4;
    public static final int CHANNEL_ID_INTERNET_OF_THINGS = 5;
    public static final int CHANNEL_ID_PM25 = 6;
    public static final int CHANNEL_ID_INTELLIGENT_HARDWARE = 7;
    
    public static final String CHANNEL_NAME_RECOMMEND = "综合";
    public static final String CHANNEL_NAME_BIGDATA = "大数据";
    public static final String CHANNEL_NAME_CHINACLOUD = "云计算";
    public static final String CHANNEL_NAME_CHINASTOR = "云存储";
    public static final String CHANNEL_NAME_SMART_CITY = "智慧城市";
    public static final String CHANNEL_NAME_INTERNET_OF_THINGS = "物联网";
    public static final String CHANNEL_NAME_PM25 = "PM2.5";
    public static final String CHANNEL_NAME_INTELLIGENT_HARDWARE = "智能硬件";
    
    /**
     * The first entry reads {'channelId':0,'channelName':'综合'} and only the last entry has no
     * trailing comma. Because keys and values use single quotes and "channels" is unquoted, a
     * reader must accept that lenient syntax, as org.json's JSONObject does.
     */
    public static final String CHANNEL_JSON =
    		"{channels:["+
    		  "{'channelId':" + CHANNEL_ID_RECOMMEND + ",'channelName':'" + CHANNEL_NAME_RECOMMEND + "'},"+
    		  "{'channelId':" + CHANNEL_ID_BIGDATA + ",'channelName':'" + CHANNEL_NAME_BIGDATA + "'},"+
    		  "{'channelId':" + CHANNEL_ID_CHINACLOUD + ",'channelName':'" + CHANNEL_NAME_CHINACLOUD + "'},"+
    		  "{'channelId':" + CHANNEL_ID_CHINASTOR + ",'channelName':'" + CHANNEL_NAME_CHINASTOR + "'},"+
    		  "{'channelId':" + CHANNEL_ID_SMART_CITY + ",'channelName':'" + CHANNEL_NAME_SMART_CITY + "'},"+
    		  "{'channelId':" + CHANNEL_ID_INTERNET_OF_THINGS + ",'channelName':'" + CHANNEL_NAME_INTERNET_OF_THINGS + "'},"+
    		  "{'channelId':" + CHANNEL_ID_PM25 + ",'channelName':'" + CHANNEL_NAME_PM25 + "'},"+
    		  "{'channelId':" + CHANNEL_ID_INTELLIGENT_HARDWARE + ",'channelName':'" + CHANNEL_NAME_INTELLIGENT_HARDWARE + "'}"+
    		"]}";
    
    public static final String SLIDE_TYPE_REFRESH = "refresh";
    public static final String SLIDE_TYPE_MORE_LOADING = "more_loading";
    
}
