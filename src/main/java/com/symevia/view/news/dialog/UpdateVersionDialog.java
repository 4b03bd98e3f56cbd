/*
 * Shows a new-version prompt built from an UpdateBean and passes its two button taps to an
 * UpdateListener. The constructor stores the bean before init, because init reads the version name
 * and update message into the text views. The window is sized to 95% of the screen width. Neither
 * handler dismisses the dialog; the listener does that.
 */
package com.symevia.view.news.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symevia.bean.UpdateBean;
import com.symevia.ctheadlines.R;

public class UpdateVersionDialog extends Dialog {
	TextView go_down;
	TextView no_down;
	UpdateBean bean;
	Dialog dialog;
	Context mContext;
	public Handler mhandler;
	private UpdateListener lisener;

	/**
	 * The bean and its update message must both be non-null, because init dereferences them.
	 */
	public UpdateVersionDialog(Context context, UpdateBean bean,UpdateListener l) {
		super(context, R.style.dialog);
		mContext = context;
		lisener = l;
		this.bean = bean;
		setContentView(R.layout.dialog_update2);
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = (int) (screenWidth * 0.95);
		dialogWindow.setAttributes(p);
		init();
		setAction();
	}

	private void setAction() {
		go_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lisener!=null){
					lisener.onUpdate();
				}
				
			}
		});
		no_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lisener!=null){
					lisener.onCancel();
				}
				
			}
		});
		
	}

	private void init() {
		go_down = (TextView) findViewById(R.id.go_down);
		no_down = (TextView) findViewById(R.id.no_down);
		TextView vers = (TextView) findViewById(R.id.vers);
		vers.setText("新版本："+bean.getVersionName());
		TextView newup = (TextView) findViewById(R.id.newup);
		// Paragraphs in the message are separated by a literal <xml> marker and are rejoined with
		// a blank line, so "a<xml>b" shows as "a", an empty line, then "b".
		String[] paragraphs = bean.getUpdatemessage().split("<xml>");
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<paragraphs.length;i++) {
			if(i==0){
				sb.append(paragraphs[i]);
			}else{

				sb.append("\n\n"+paragraphs[i]);
			}
		}
		newup.setText(sb.toString());
	}
}
