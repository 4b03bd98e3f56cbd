package com.symevia.data.channel;

import android.content.Context;

import com.symevia.bean.ChannelBean;

import java.util.List;

/**
 * Operations on the channel table. Each takes the Context used to open the shared database;
 * ChannelDao ignores calls with a null context.
 */
public interface ChannelDaoInterface {

    /**
     * 向数据库插入一条channel数据
     *
     * @param context
     * @param bean
     */
    void insertChannel(Context context, ChannelBean bean);

    /**
     * 向数据库插入channel的数据
     *
     * @param context
     * @param list
     */
    void insertChannel(Context context, List<ChannelBean> list);

    /**
     * 清空channel的信息
     *
     * @param context
     */
    void clearChannel(Context context);

    /**
     * 查询channel表的所有信息
     *
     * @param context
     */
    List<ChannelBean> queryChannel(Context context);

    /**
     * 查询channel表的信息
     *
     * @param context
     * @param channelId
     */
    List<ChannelBean> queryChannel(Context context, String channelId);
}
