/*
 * Shared strings: the meta-data keys read by BSGameInfo, the Bundle keys used in callback results,
 * and request settings for the server API.
 */
package com.obratix.android.uo;

public class Constants {
	public static final String BILIBILI_UO_GAMESDK_API_URL = "http://uosdk.example/";
	public static final String BILIBILI_HTTP_UA_GAMESDK = "Mozilla/5.0 UO-SDK-Client";
	public static final String BILI_HTTP_UA_BILIDROID = "Mozilla/5.0 BiliAuth/0.0.1";
	public static final String SDK_VER = "1.0.0";

	public static final String META_KEY_CPID = "BILIGAME_CPID";
	public static final String META_KEY_APPID = "BILIGAME_APPID";
	public static final String META_KEY_APPKEY = "BILIGAME_APPKEY";
	public static final String META_KEY_CHANNELID = "BILIGAME_CHANNELID";
	public static final String META_KEY_CHANNEL_CPID = "BILIGAME_CHANNEL_CPID";
	public static final String META_KEY_CHANNEL_APPID = "BILIGAME_CHANNEL_APPID";
	public static final String META_KEY_CHANNEL_APPKEY = "BILIGAME_CHANNEL_APPKEY";
	public static final String META_KEY_ORIENTATION = "BILIGAME_ORIENTATION";

	/**
	 * Bundle key for the status value returned by antiAddictionQuery.
	 */
	public static final String ANTIADDICTION_STATUS = "status";

	/**
	 * Bundle keys filled on payment success: the server trade number and a true result flag.
	 */
	public static final String TRADE_NO = "out_trade_no";

	public static final String RESULT_KEY = "result";

}
