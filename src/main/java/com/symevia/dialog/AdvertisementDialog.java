/*
 * Shows a dialog for editing a short text and a URL, sized to the screen width, and reports the
 * result through AdvertisementClickListener. The constructor builds everything: it sizes the
 * window, fills both fields, and attaches the button handlers that check the text length. Neither
 * handler calls dismiss(), so the dialog stays open until someone else closes it.
 */
package com.symevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.symevia.ctheadlines.R;

public class AdvertisementDialog extends Dialog {

	private Context mContext;
	private EditText sianature,e_url;
	private TextView t_confirm,t_cancel;
	private AdvertisementClickListener listener;
	
	public AdvertisementDialog(Context context,AdvertisementClickListener li,String sig,String url) {
		super(context, R.style.dialog);
		mContext = context;
		this.listener=li;
		setContentView(R.layout.dialog_sianature);
		this.getWindow().setWindowAnimations(R.style.PopupAnimation);  //添加动画
		// The context is cast to Activity to read the screen size, so passing any other Context
		// throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		//得到屏幕宽度
		int screenWidth = dm.widthPixels;
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度自适应
		// For example, a 1080-pixel-wide screen gives a dialog width of (int)(1080*0.95) = 1026.
		lp.width = (int) (screenWidth*0.95); //宽度设置为屏幕的0.95
		dialogWindow.setAttributes(lp);
		
		sianature=(EditText)findViewById(R.id.sianature);//更改的字段值
		sianature.setText(sig);
		e_url=(EditText)findViewById(R.id.e_url);
		// A null or empty URL leaves the field blank and installs a focus handler instead of
		// setting text.
		if(url!=null && !url.equals("")){
			e_url.setText(url);
		}else{
			e_url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The prefix is inserted only while the field is empty, so text the user
					// already typed is kept on refocus.
					if(hasFocus && e_url.getText().toString().equals("")){
						e_url.setText("http://");
					}
					
				}
			});
		}
		
		t_confirm=(TextView)findViewById(R.id.t_confirm);
		t_cancel=(TextView)findViewById(R.id.t_cancel);
		
		t_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Length counts characters: 20 passes and 21 goes to ErrClick. An empty URL field
				// is replaced by a fixed marker string rather than sent empty.
				if(sianature.getText().toString().length()<=20){
					if(e_url.getText().toString()!=null && !e_url.getText().toString().equals("")){
						listener.confirmClick(sianature.getText().toString(),e_url.getText().toString());
					}else{
						listener.confirmClick(sianature.getText().toString(),"<XML>");
					}
					
				}else if(sianature.getText().toString().length()>20){
					listener.ErrClick("字数太长");
				}
				
			}
		});
		
		
		// Cancel reports through DismissClick; CancelClick is not called from this class.
		t_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.DismissClick();
			}
		});
		
	
		
	
	}

}
