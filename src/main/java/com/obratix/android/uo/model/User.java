/*
 * A player: the channel's id, token and name, plus userID, which doGetBSOpenId fills from the
 * server's open_id.
 */
package com.obratix.android.uo.model;

public class User {
	// 服务器给的open id
	public String userID;
	public String channelUserID;
	public String channelToken;
	public String channelUName;

	public User(String userID, String channelUserID, String channelToken, String channelUName) {
		this.userID = userID;
		this.channelUserID = channelUserID;
		this.channelToken = channelToken;
		this.channelUName = channelUName;
	}
}
