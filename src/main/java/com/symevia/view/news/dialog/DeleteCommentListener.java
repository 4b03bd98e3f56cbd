/*
 * Receives DeleteCommentDialog's taps: onCancel from cancel, deleteComment from confirm.
 */
package com.symevia.view.news.dialog;

public interface DeleteCommentListener {
	public void onCancel();	
	public void deleteComment();
}
