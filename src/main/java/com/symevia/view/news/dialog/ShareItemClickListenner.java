/*
 * Receives the id of the share target tapped in ShareDialog.
 */
package com.symevia.view.news.dialog;

public interface ShareItemClickListenner {
	public void OnShareItemClick(int shareId);
}
