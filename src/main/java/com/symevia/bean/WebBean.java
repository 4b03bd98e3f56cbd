/*
 * Pairs one news item with one comment entry; each is set on its own and stays null until set.
 */
package com.symevia.bean;

public class WebBean {

	private NewsBean bean;
	private CommentUpdate Cbean;
	public NewsBean getBean() {
		return bean;
	}
	public void setBean(NewsBean bean) {
		this.bean = bean;
	}
	public CommentUpdate getCbean() {
		return Cbean;
	}
	public void setCbean(CommentUpdate cbean) {
		Cbean = cbean;
	}
	
}
