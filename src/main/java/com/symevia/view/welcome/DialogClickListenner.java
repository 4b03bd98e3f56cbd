/*
 * Callback contract a dialog uses to report confirm, cancel and back presses.
 */
package com.symevia.view.welcome;

public interface DialogClickListenner {
	public void onSureButtonListenner();
	public void onCancleButtonListenner();
	public void onBackButtonListenner();
}
