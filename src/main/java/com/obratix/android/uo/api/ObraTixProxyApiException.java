/*
 * Checked error from the server API, carrying its numeric code in mCode.
 */
package com.obratix.android.uo.api;

public class ObraTixProxyApiException extends Exception {
	// 服务器返回的code，请求失败时为-1
	public int mCode;

	public ObraTixProxyApiException(int code, String message) {
		super(message);
		mCode = code;
	}
}
