/*
 * Callbacks that AdvertisementDialog fires from its confirm and cancel buttons and for over-long
 * input.
 */
package com.symevia.dialog;

public interface AdvertisementClickListener {
	//确认修改
	public void confirmClick(String sig,String url);
	//取消修改
	public void CancelClick();
	//Dialog消失
	public void DismissClick();
	//输入有误
	public void ErrClick(String msg);

}
