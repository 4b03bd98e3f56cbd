/*
 * Shows a message in a styled dialog that is 90% of the screen width, with confirm and cancel
 * buttons. Both button clicks and the first back press go to a DialogClickListenner. The buttons
 * do not dismiss the dialog themselves, so the listener must call dismiss. Until setListenner is
 * called, clicks and back presses are ignored.
 */
package com.symevia.view.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symevia.ctheadlines.R;

public class RemindDialog extends Dialog{
	private TextView mTextView;
	private Button cancleBtn,sureBtn;
	private DialogClickListenner listenner;
	/**
	 * The context must be an Activity, because it is cast to read the display metrics; any other
	 * context throws ClassCastException.
	 */
	public RemindDialog(Context context,String message){
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_remind);
		getWindow().setWindowAnimations(R.style.PopupAnimation);
		
		mTextView = (TextView)findViewById(R.id.remind_center);
		cancleBtn = (Button)findViewById(R.id.cancleButton);
		sureBtn = (Button)findViewById(R.id.sureButton);
		 //获取屏幕宽度
	    DisplayMetrics dm = new DisplayMetrics();  
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);    
	    int screenWidth = dm.widthPixels;  
	    Window dialogWindow = getWindow();
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
	    // The width is 90% of the screen width, truncated: a 1080 px screen gives 972 px.
	    lp.width = (int) (screenWidth*0.9);
	    dialogWindow.setAttributes(lp);
	    
		mTextView.setText(message);
		cancleBtn.setOnClickListener(mOnClickListener);
		sureBtn.setOnClickListener(mOnClickListener);
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sureButton:
				if (listenner != null) {
					listenner.onSureButtonListenner();
				}
				break;
			case R.id.cancleButton:
				if (listenner != null) {
					listenner.onCancleButtonListenner();
				}
				break;
			default:
				break;
			}
		}
	};
	public void setListenner(DialogClickListenner listenner) {
		this.listenner = listenner;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		
		// Only the first back press reaches the listener; key repeats do not. In that case super
		// is skipped, so the default back handling does not run, and the method returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			if(listenner!=null){
				listenner.onBackButtonListenner();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
