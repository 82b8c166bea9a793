/*
 * Static factories for the fixed errors: init -100, login cancel -110 and failure -111, pay cancel
 * -120 and failure -121; each call makes a new object.
 */
package com.obratix.android.uo;

public class ObraTixErrorCode {

	public static ObraTixError initFailed() {
		return new ObraTixError(-100, "初始化失败");
	}

	public static ObraTixError loginCancelled() {
		return new ObraTixError(-110, "取消登录");
	}

	public static ObraTixError loginFailed() {
		return new ObraTixError(-111, "登录失败");
	}

	public static ObraTixError payCancelled() {
		return new ObraTixError(-120, "取消支付");
	}

	public static ObraTixError payFailed() {
		return new ObraTixError(-121, "支付失败");
	}
}
