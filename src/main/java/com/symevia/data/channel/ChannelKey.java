/*
 * Column names for the channel table, used by CTDataBase to create it and by ChannelDao in SQL and
 * cursor lookups.
 */
package com.symevia.data.channel;

import java.io.Serializable;

public class ChannelKey implements Serializable {
    /**
     * 表中元素的id
     */
    public static final String ID = "id";
    /**
     * 表中元素的channelId字段
     */
    public static final String CHANNEL_ID = "channelId";
    /**
     * 表中元素的channelName字段
     */
    public static final String CHANNEL_Name = "channelName";
}
