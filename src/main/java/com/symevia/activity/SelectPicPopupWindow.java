/*
 * Popup menu for picking an avatar source. The take-photo and pick-photo buttons share the
 * caller's listener, so the caller tells them apart by view id. Cancel only dismisses the popup.
 */
package com.symevia.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.symevia.ctheadlines.R;

/**
 * 选择头像来源的弹出窗口：拍照和相册交给调用者的监听器，取消则关闭窗口。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.view_select_pic, null);
		// Both buttons reach the same listener, which must check v.getId() to tell camera from
		// gallery.
		menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		// Full screen width, and only as tall as the menu content.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives key and touch input while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// The popup is given a background drawable; without one, older Android releases do not
		// dismiss a PopupWindow on outside touches.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
