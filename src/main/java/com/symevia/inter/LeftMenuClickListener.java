package com.symevia.inter;

import android.view.View;

import com.symevia.bean.CommentUpdate;
import com.symevia.bean.LeftMenuBean;

/**
 * Menu callbacks; msg_cont is passed along with the channel click together with the clicked view.
 */
public interface LeftMenuClickListener {
    /**
     * 主菜单---点击频道
     *
     * @param channelId
     * @param commentUpdate
     * @param view
     * @param msg_cont
     */
    void onItemClick(int channelId, CommentUpdate commentUpdate, View view, int msg_cont);

    /**
     * 主菜单---点击菜单
     *
     * @param bean
     */
    void onMenuClickListener(LeftMenuBean bean);

}
