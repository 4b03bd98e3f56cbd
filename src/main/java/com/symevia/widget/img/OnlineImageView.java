/*
 * An ImageView that fetches its picture from a URL in the background and shows it on the main
 * thread. setImagePath stamps a start time, records the news item and list position, and starts an
 * ImageLoader. On success the bitmap is turned into bytes and posted to mHandler, which decodes
 * them, sets the image and logs the elapsed milliseconds. The recorded item and position are state
 * shared with the callback, so a view that was given another item meanwhile drops the older
 * result.
 */
package com.symevia.widget.img;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.symevia.bean.NewsBean;
import com.symevia.tools.BitmapTools;

public class OnlineImageView extends ImageView {
	
	
	/**
	 * Message code the handler acts on; any other what value is ignored.
	 */
	public final int downloadSuccess= 9999;
	private NewsBean mNewsBean;
	/**
	 * Position and item from the latest setImagePath call; each download callback compares its own
	 * captured values against these.
	 */
	private int position = 0;
	/**
	 * Time of the latest setImagePath call, used by the handler to log how long loading took.
	 */
	private long start = 0;
	public OnlineImageView(Context context) {
		
		super(context);
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// handleMessage runs on that thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case downloadSuccess:
					//返回是主线程，所以可以在这修改界面
					try {
						// A decode failure is caught and logged, leaving the current image
						// unchanged.
						OnlineImageView.this.setImageBitmap(BitmapTools.Bytes2Bitmap((byte[])msg.obj));
					} catch (Exception e) {
						Log.e("OnlineImageView", "down imge is faile!");
					}
					
					Log.e("OnlineImageView", (System.currentTimeMillis()-start)+"");
					break;
			
				default:
					break;
				}

			}


		};
	}

	public OnlineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case downloadSuccess:
					//返回是主线程，所以可以在这修改界面
					try {
						OnlineImageView.this.setImageBitmap(BitmapTools.Bytes2Bitmap((byte[])msg.obj));
					} catch (Exception e) {
						Log.e("OnlineImageView", "down imge is faile!");
					}
				
					Log.e("OnlineImageView", (System.currentTimeMillis()-start)+"");
					break;

				default:
					break;
				}

			}


		};
	}

	public OnlineImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case downloadSuccess:
					//返回是主线程，所以可以在这修改界面
					try {
						OnlineImageView.this.setImageBitmap(BitmapTools.Bytes2Bitmap((byte[])msg.obj));
					} catch (Exception e) {
						Log.e("OnlineImageView", "down imge is faile!");
					}
				
					Log.e("OnlineImageView", (System.currentTimeMillis()-start)+"");
					break;
			
				default:
					break;
				}

			}


		};
	
	}

	/**
	 * Every constructor assigns this, and setImagePath posts to it, so a view must come from one
	 * of these constructors.
	 */
	@SuppressLint("HandlerLeak")
	public  Handler mHandler ;

	public void setImagePath(String imageUrl
			,final NewsBean news, final int position
			) {
		start = System.currentTimeMillis();
		this.position  = position;
		this.mNewsBean = news;
	
		
		ImageLoader imageLoader = new ImageLoader(new ImageDownLoadListenner() {

			@Override
			public void OnImageDownLoadSuccessListenner(Bitmap bitmap) {
				// A later setImagePath gave the view another item: this image is not shown.
				if (news != mNewsBean || position != OnlineImageView.this.position) {
					return;
				}
				// The bitmap travels as bytes and is decoded again on the handler side, which lets
				// the original be recycled right after sending.
				byte[] imgByte = BitmapTools.Bitmap2Bytes(bitmap);
				Message m = new Message();
				m.what = downloadSuccess;
				m.obj = imgByte;
				mHandler.sendMessage(m);
				
				bitmap.recycle();
			}

			@Override
			public void OnImageDownLoadFailureListenner() {
				// Failure only logs; the view keeps whatever image it already had.
				Log.e("OnlineImageView", "down imge is faile!");
			}

		});

		// Each call starts a new loader and earlier ones keep running; their results are only
		// filtered by the check in the success callback.
		imageLoader.execute( imageUrl);
	}
}
