/*
 * Receives the comment text that ReplayDialog accepted for sending.
 */
package com.symevia.view.news.dialog;

public interface replayDialogListener {
	public void sendClick(String text);
}
