/*
 * Receives UpdateVersionDialog's taps: onUpdate from go_down, onCancel from no_down.
 */
package com.symevia.view.news.dialog;

public interface UpdateListener {
	public void onCancel();	
	public void onUpdate();
}
