/*
 * Immutable error code and message; the no-argument form gives code -1 with the message for an
 * unknown error.
 */
package com.obratix.android.uo;

public class ObraTixError {
	private int errorCode;
	private String errorMessage;

	public ObraTixError() {
		this(-1, "未知错误");
	}

	public ObraTixError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
