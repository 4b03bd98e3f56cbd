/*
 * A bottom sheet that shows the share targets from ShareUtil in a grid and reports the tapped
 * target's id to a ShareItemClickListenner. The same list feeds the adapter and the click handler,
 * so a grid position indexes straight into it. Tapping an item leaves the sheet open. Only the
 * cancel button dismisses it, and it does not notify the listener.
 */
package com.symevia.view.news.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.symevia.ctheadlines.R;

import java.util.List;

public class ShareDialog extends Dialog {

	private GridView mGridView;
	private Button mButton;
	private ShareAdapter adapter;
	private ShareItemClickListenner listenner;
	/**
	 * This list is built during field initialization, before the constructor body runs, so it is
	 * ready when the adapter and click handler use it.
	 */
	private List<ShareBean> shares = ShareUtil.getShareBeanList();

	public ShareDialog(Context context, ShareItemClickListenner l) {
		super(context, R.style.dialog);
		setContentView(R.layout.view_dialog_share);
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHight = dm.heightPixels;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.BOTTOM;
		// The height is the screen height divided by 2.4, e.g. 1920 px gives 800 px.
		p.height = (int) (screenHight / 2.4);
		p.width = screenWidth;
		dialogWindow.setAttributes(p);
		listenner = l;
		mGridView = (GridView) findViewById(R.id.gridview);
		adapter = new ShareAdapter(context);
		mButton = (Button) findViewById(R.id.cancleShareButton);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter.setShareBeans(shares);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listenner != null) {
					listenner.OnShareItemClick(shares.get(position).getId());
				}
			}
		});
	}
}
