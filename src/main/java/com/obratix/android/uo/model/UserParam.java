package com.obratix.android.uo.model;

/**
 * The login request sent to the server; it becomes the logged-in User once userID is set.
 */
public class UserParam extends User {
	public String ip;
	public String machine_id;

	public UserParam(String userID, String channelUserID, String channelToken, String channelUName) {
		super(userID, channelUserID, channelToken, channelUName);
	}
}
