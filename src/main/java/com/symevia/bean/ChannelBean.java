/*
 * Channel value holding an id and a name. It is Serializable, so it can travel in an Intent or
 * Bundle extra.
 */
package com.symevia.bean;

import java.io.Serializable;

/**
 * 频道：id 与名称。
 */
public class ChannelBean implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String channelId;// 频道id
	private String channelName;// 频道名称

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
