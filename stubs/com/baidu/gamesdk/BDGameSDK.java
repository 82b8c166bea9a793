// Stand-in for Baidu's game SDK (sign-in, billing: not rebuilt). It signs in stand-in accounts and
// never takes money: pay answers unpaid unless test code sets payResult.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	// The answer of the next login screen: 0 signs in, -20 is a cancel, anything else a failure.
	public static int nextLoginResult = 0;
	// The answer of the pay screen: -30, the player did not pay.
	public static int payResult = -30;

	private static int accounts;
	private static String uid;
	private static String token;
	private static IResponse<Void> sessionInvalidListener;
	private static IResponse<Void> changeAccountListener;

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		if (setting.appId > 0 && setting.appKey != null && !setting.appKey.isEmpty()) {
			response.onResponse(0, "初始化成功", null);
		} else {
			response.onResponse(-10, "AppID或AppKey错误", null);
		}
	}

	public static void login(IResponse<Void> response) {
		int code = nextLoginResult;
		nextLoginResult = 0;
		if (code == 0) {
			signIn();
		}
		response.onResponse(code, code == 0 ? "登录成功" : "登录未完成", null);
	}

	private static void signIn() {
		uid = String.valueOf(1000 + ++accounts);
		token = UUID.randomUUID().toString().replace("-", "");
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return token;
	}

	public static boolean isLogined() {
		return uid != null;
	}

	public static void logout() {
		uid = null;
		token = null;
	}

	public static void destroy() {
		logout();
		sessionInvalidListener = null;
		changeAccountListener = null;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		System.out.println("Baidu <- pay " + order);
		response.onResponse(payResult, payResult == 0 ? "已支付" : "未支付", order);
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	// Host event: the player switches account in the floating window (0 a new account, -21 none).
	public static void switchAccount(int resultCode) {
		if (resultCode == 0) {
			signIn();
		} else if (resultCode == -21) {
			logout();
		}
		if (changeAccountListener != null) {
			changeAccountListener.onResponse(resultCode, "切换账号", null);
		}
	}

	// Host event: the login session expires.
	public static void expireSession() {
		logout();
		if (sessionInvalidListener != null) {
			sessionInvalidListener.onResponse(0, "会话失效", null);
		}
	}
}
