package com.symevia.service;

/**
 * UpdateService calls startDownLoad on its download thread and the other callbacks on the main
 * thread.
 */
public interface DownLoadListenner {
	/**
	 * 开始下载
	 */
	public void startDownLoad();
	/**
	 * 修改UI
	 * @param itemCount
	 */
	public void onDownLoad(int itemCount);

	/**
	 * Called instead of endDownLoad when the request fails or the signature check rejects the
	 * file.
	 */
	public void onErr();

	/**
	 * 结束下载
	 */
	public void endDownLoad();
}
