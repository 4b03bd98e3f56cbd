/*
 * Builds the fixed list of share targets, pairing each id with an icon and a label taken from
 * parallel arrays.
 */
package com.symevia.view.news.dialog;

import com.symevia.ctheadlines.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

	public static final int WXPYQ_ID = 1;
	public static final int WX_ID = 2;
	public static final int QQ_ID = 3;
	public static final int QQKJ_ID = 4;
	public static final int DX_ID = 5;
	public static final int LINK_ID = 6;
	public static final int WB_ID = 7;

	/**
	 * The three arrays are read at the same index, so their entries must line up, and the image
	 * and name arrays need at least as many items as this one.
	 */
	private static int[] shareIdArr = { WXPYQ_ID, WX_ID, QQ_ID, QQKJ_ID,DX_ID,LINK_ID };
	private static int[] imageIdArr = { R.drawable.s1, R.drawable.s2, 
			R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6  };
	private static String[] nameArr = {"朋友圈", "微信", "QQ好友", "QQ空间", "短信", "转发链接" };
	
	
	public static List<ShareBean> getShareBeanList(){
		List<ShareBean> beans = new ArrayList<ShareBean>();
		for(int i=0;i<shareIdArr.length;i++){
			ShareBean bean = new ShareBean();
			bean.setId(shareIdArr[i]);
			bean.setImageId(imageIdArr[i]);
			bean.setName(nameArr[i]);
			beans.add(bean);
		}
		return beans;
	}
	

}
