package com.symevia.inter;

import android.view.View;

import com.symevia.bean.CommentDetailBean;

/**
 * Click callbacks for the comment detail screen; mode selects which comment box to show.
 */
public interface DetailItemClick {
    /**
     * 评论---choose评论框
     *
     * @param mode
     * @param commentDetailBean
     * @param view
     */
    void onItemDetailClick(int mode, CommentDetailBean commentDetailBean, View view);

    /**
     * 评论---回复评论
     *
     * @param commentDetailBean
     */
    void onReplayClick(CommentDetailBean commentDetailBean);

    /**
     * 详情---web端复制的URL
     *
     * @param url
     */
    void onLinkClick(String url);
    /**
     * 删除评论
     */
    void DelComment(String comment_id);
}
