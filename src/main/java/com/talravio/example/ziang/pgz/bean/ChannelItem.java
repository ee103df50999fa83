/*
 * Immutable pairing of a type string with a channel name, both set once in the constructor and
 * only read afterwards.
 */
package com.talravio.example.ziang.pgz.bean;

public class ChannelItem {
	
	private String type;
	private String channelName;
	
	public ChannelItem(String type, String channelName) {
		this.type = type;
		this.channelName = channelName;
	}
	
	public String getChannelName() {
		return channelName;
	}



	public String getType() {
		return type;
	}
}
