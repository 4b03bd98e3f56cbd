/*
 * Shows a confirmation dialog for deleting a comment and passes its two button taps to a
 * DeleteCommentListener. The constructor sets the layout, sizes the window, then finds the buttons
 * in init before setAction attaches click handlers, so that order must hold. Neither handler
 * dismisses the dialog, so the listener decides when it closes.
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

import com.symevia.ctheadlines.R;

public class DeleteCommentDialog extends Dialog {
	TextView d_cancel;
	TextView d_confirm;
	Dialog dialog;
	Context mContext;
	public Handler mhandler;
	private DeleteCommentListener lisener;
	public DeleteCommentDialog(Context context,DeleteCommentListener l) {
		super(context, R.style.dialog);
		mContext = context;
		lisener = l;
		setContentView(R.layout.dialog_delete_comment);
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is 95% of the screen width and as tall as its content, e.g. a 1080 px wide
		// screen gives 1026 px.
		p.width = (int) (screenWidth * 0.95);
		dialogWindow.setAttributes(p);
		init();
		setAction();
	}

	private void setAction() {
		d_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener, taps do nothing.
				if(lisener!=null){
					lisener.deleteComment();
				}
				
			}
		});
		d_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lisener!=null){
					lisener.onCancel();
				}
				
			}
		});
		
	}

	private void init() {
		d_cancel = (TextView) findViewById(R.id.d_cancel);
		d_confirm = (TextView) findViewById(R.id.d_confirm);
	}
}
