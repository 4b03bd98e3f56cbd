/*
 * Serializable holder for the hot comments and the full comment list, each a list of CommentUpdate
 * entries. The setters store the given list as is, and each field stays null until set.
 */
package com.symevia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<CommentUpdate> hotList;
	private ArrayList<CommentUpdate> list;
	public ArrayList<CommentUpdate> getHotList() {
		return hotList;
	}
	public void setHotList(ArrayList<CommentUpdate> hotList) {
		this.hotList = hotList;
	}
	public ArrayList<CommentUpdate> getList() {
		return list;
	}
	public void setList(ArrayList<CommentUpdate> list) {
		this.list = list;
	}
	
	

}
