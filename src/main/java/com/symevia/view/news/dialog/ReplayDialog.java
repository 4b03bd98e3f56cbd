/*
 * A full-width comment entry dialog, anchored to the bottom, that hands non-empty text of at most
 * 450 characters to a replayDialogListener. A TextWatcher switches the send button's background
 * and clickability as the field becomes empty or not. The click handler checks the text again and
 * shows a toast instead of sending when it is empty or too long. Only the back key gets default
 * handling; other key events that reach the dialog are consumed.
 */
package com.symevia.view.news.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symevia.ctheadlines.R;

public class ReplayDialog extends Dialog{

	
	public EditText replay_text;
	public TextView t_confirm;
	replayDialogListener listener;
	private Context mContext;
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any character makes send clickable with the active background; clearing the field
			// reverts both.
			if(s.length()>0){
				t_confirm.setBackgroundResource(R.drawable.default_click_bg);
				t_confirm.setClickable(true);
			}else{
				t_confirm.setBackgroundResource(R.drawable.click_bg);
				t_confirm.setClickable(false);
			}
		}
	};
	
	public ReplayDialog(Context context,replayDialogListener l) {
		super(context,R.style.dialog);
		listener = l;
		mContext = context;
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);
		setContentView(R.layout.dialog_replay);
		
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		replay_text = (EditText) findViewById(R.id.replay_text);
		t_confirm = (TextView) findViewById(R.id.t_confirm);

		Window dialogWindow = ReplayDialog.this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity  =Gravity.BOTTOM;
		p.width =screenWidth;
		dialogWindow.setAttributes(p);
		t_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = replay_text.getText().toString();
				if(text!=null&&!text.equals("")){
					// A 450-character text is sent and a 451-character one gets the length toast;
					// the listener is called without a null check, so it must be non-null.
					if(text.length()<=450){
						listener.sendClick(text);
					}else{
						Toast.makeText(mContext, "您输入的字数过长", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The watcher is registered last, after t_confirm is found, because it writes to that
		// view.
		replay_text.addTextChangedListener(watcher);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}else{
			return true;
		}
		
	}
}
