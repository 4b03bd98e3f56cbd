/*
 * Callbacks for the name dialog's save action and for cancelling it.
 */
package com.symevia.dialog;

public interface DialogClickLisener {
	//确认修改
	public void onSureClick(String name);
	//取消修改
	public void onCancleClick();
}
