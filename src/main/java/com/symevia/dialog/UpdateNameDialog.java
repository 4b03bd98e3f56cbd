/*
 * Shows a dialog for editing a nickname, sized to 95% of the screen width, and passes the new name
 * to DialogClickLisener. The save button checks the text first. Empty or over-long names get a
 * toast, and only valid names reach the listener. The dialog never dismisses itself here.
 */
package com.symevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.symevia.ctheadlines.R;
import com.symevia.utils.CustomToast;

public class UpdateNameDialog extends Dialog {

	private Context mContext;
	/**
	 * Public, so callers can read or change the text field directly.
	 */
	public EditText edit;
	private Button button;
	private DialogClickLisener lisener;
	
	public UpdateNameDialog(Context context,DialogClickLisener li,String name) {
		super(context, R.style.dialog);
		mContext = context;
		this.lisener=li;
		setContentView(R.layout.dialog_update);
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);  //添加动画
		// Requires an Activity context; any other Context fails this cast with ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		//得到屏幕宽度
		int screenWidth = dm.widthPixels;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度自适应
		lp.width = (int) (screenWidth*0.95); //宽度设置为屏幕的0.95
		dialogWindow.setAttributes(lp);
		
		edit=(EditText)findViewById(R.id.dialog_edit);//更改昵称
		edit.setText(name);
		button=(Button)findViewById(R.id.dialog_button);//保存昵称

		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Valid means 1 to 10 characters. For example, "abc" reaches onSureClick, while an
				// 11-character name falls to the else branch.
				if(edit.getText().toString()!=null && !edit.getText().toString().equals("") && edit.getText().toString().length()<=10){
					lisener.onSureClick(edit.getText().toString());
				}else{
					// Length over 10 shows the too-long toast; otherwise the text was empty and
					// the empty-name toast is shown, each for 1000.
					if(edit.getText().toString().length()>10){
						CustomToast.showToast(mContext, "昵称过长", 1000);
					}else{
						CustomToast.showToast(mContext, "昵称不能为空", 1000);
					}
				}

			}
		});
	
		
	
	}

	
}
