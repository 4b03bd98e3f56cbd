package com.symevia.inter;

import android.view.View;

import com.symevia.bean.CommentUpdate;

/**
 * Click callbacks for comment items; the same mode meaning as in DetailItemClick.
 */
public interface ItemClick {
    /**
     * 评论---choose评论框
     *
     * @param mode
     * @param bean
     * @param view
     */
    void onItemClick(int mode, CommentUpdate bean, View view);
    /**
     * detail----web端复制的URL
     *
     * @param url
     */
    void onLinkClick(String url);
    /**
     * 消息框---进入主页
     *
     * @param commentUpdate
     */
    void onNewActivityClick(CommentUpdate commentUpdate);
}
