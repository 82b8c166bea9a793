/*
 * Connects the IGameSdk flow to BDGameSDK. init configures the SDK from BSGameInfo and registers a
 * session-invalid listener. login and the account-switch listener turn a channel uid and access
 * token into a user through ObraTixProxyHelper.doGetBSOpenId. mUserListener records that user in
 * mUser before forwarding it to the caller's listener. pay validates the role data, builds an
 * OrderModel and runs BDPayTask, which creates the server order and then opens channel payment.
 * Per-activity ad page and analytics objects live in maps filled in onCreate and emptied in
 * onDestroy.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

class BDGameSdkImpl extends AbsGameSdk {

	/**
	 * Keyed by activity, so each lifecycle callback reaches the ad page created for that same
	 * activity.
	 */
	private Map<Activity, ActivityAdPage> adPages = new HashMap<Activity, ActivityAdPage>();

	private Map<Activity, ActivityAnalytics> analytics = new HashMap<Activity, ActivityAnalytics>();

	private boolean isInited;

	/**
	 * Internal relay that keeps mUser in step with the login state and then forwards each event to
	 * userListener, which setUserListener must have set beforehand.
	 */
	private UserListener mUserListener = new UserListener() {

		@Override
		public void onLogout() {
			mUser = null;
			userListener.onLogout();
		}

		@Override
		public void onLoginSuccess(User user) {
			mUser = user;
			userListener.onLoginSuccess(user);
		}

		@Override
		public void onLoginFailed(ObraTixError error) {
			userListener.onLoginFailed(error);
		}
	};

	@Override
	public void init(final Activity c, final CallbackListener listener) {

		// Only destroy or a failed init clears this flag.
		if (isInited) {
			throw new IllegalStateException("不要重复初始化SDK");
		}

		BDGameSDKSetting setting = new BDGameSDKSetting();

		BSGameInfo gameInfo = BSGameInfo.getInstance();

		int appId;
		try {
			// A value of "12345" becomes 12345; a value like "abc" throws here, before isInited is
			// set, so init can still be retried.
			appId = Integer.parseInt(gameInfo.channelAppId);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("百度的AppID配置错误，应该是integer类型");
		}

		setting.setAppID(appId);
		setting.setAppKey(gameInfo.channelAppKey);

		// The debug flag from BSGameInfo chooses between the DEBUG and RELEASE domains.
		setting.setDomain(gameInfo.debug ? BDGameSDKSetting.Domain.DEBUG : BDGameSDKSetting.Domain.RELEASE);

		// Any orientation other than LANDSCAPE, including UNSPECIFIED, is sent as PORTRAIT.
		setting.setOrientation(gameInfo.isLandScape() ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);

		IResponse<Void> responser = new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
				case 0:
					// 初始化成功
					Bundle bundle = new Bundle();
					listener.onSuccess(bundle);
					break;
				default:
					isInited = false;
					listener.onFailed(ObraTixErrorCode.initFailed());
					break;
				}
			}
		};

		// Set as soon as init is requested; a failed init clears it again, so a second init can follow.
		isInited = true;
		BDGameSDK.init(c, setting, responser);

		// Registered right after init; a result code of 0 from this listener is treated as a
		// logout.
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				if (resultCode == 0) {
					mUserListener.onLogout();
				}
			}
		});
	}

	@Override
	public void login(final Activity c) {

		BDGameSDK.login(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				Log.d("login", "this resultCode is " + resultCode);
				switch (resultCode) {
				case 0:
					// Token and uid are read only after a 0 result; the user is delivered later
					// through mUserListener, once the server lookup finishes. The user name is the
					// uid with a prefix, e.g. uid 123 gives bd123.
					String token = BDGameSDK.getLoginAccessToken();
					String uid = BDGameSDK.getLoginUid();
					ObraTixProxyHelper.doGetBSOpenId(c, mUserListener, uid, token, "bd" + uid);
					break;

				// -20 is treated as a cancel and every other non-zero code as a failure; both
				// branches post to the UI thread, so the listener is always called there.
				case -20:
					c.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mUserListener.onLoginFailed(ObraTixErrorCode.loginCancelled());
						}
					});
					break;

				default:
					c.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mUserListener.onLoginFailed(ObraTixErrorCode.loginFailed());
						}
					});
					break;
				}

			}
		});

		// A successful account switch first logs the old user out, then resolves the new account
		// the same way login does.
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
				case 0:
					mUserListener.onLogout();
					String token = BDGameSDK.getLoginAccessToken();
					String uid = BDGameSDK.getLoginUid();
					ObraTixProxyHelper.doGetBSOpenId(c, mUserListener, uid, token, "bd" + uid);
					break;

				case -21:
					// A failed switch still logs the old user out, and no new login follows.
					mUserListener.onLogout();
					LogUtils.w("切换账号登录失败");
					break;

				default:
					LogUtils.i("取消切换账号");
					break;
				}
			}
		});
	}

	@Override
	public void logout(Activity c) {
		BDGameSDK.logout();
		// Clears mUser and notifies the caller right away, without waiting for a result from the
		// channel SDK.
		mUserListener.onLogout();
	}

	@Override
	public boolean isLogin(Activity c) {
		return BDGameSDK.isLogined();
	}

	@Override
	public void pay(Activity c, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener)
			throws IllegalStateException {

		// Throws IllegalStateException here if role or server data are missing, so no order is
		// built.
		super.pay(c, moneyAmount, productName, productCount, tradeNo, subject, extInfo, listener);

		// super.pay has already checked curPlayer's server and role info; mUser is the user set by
		// the last login success.
		OrderModel order = new OrderModel(mUser.userID, mUser.channelUName, curPlayer.roleInfo.name, curPlayer.serverInfo.id, moneyAmount, productCount, tradeNo,
				subject, extInfo);
		order.productName = productName;
		new BDPayTask(c, order, listener).executeCompat();
	}

	@Override
	public void setUserExtData(Activity c, UserExtData extdata) {
		super.setUserExtData(c, extdata);
	}

	@Override
	public void exit(Activity c, ExiterListener listener) {
		// Tells the caller that this channel provides no exit dialog of its own.
		listener.onNo3rdExiterProvide();
	}

	@Override
	public void destroy(Activity c) {
		// Does not call super.destroy, so curPlayer and userListener are kept; clearing isInited
		// lets init run again.
		mUser = null;
		BDGameSDK.destroy();
		isInited = false;
	}

	/*----------------------- 生命周期 -----------------------*/

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);

		analytics.put(activity, new ActivityAnalytics(activity));

		ActivityAdPage adpage = new ActivityAdPage(activity, new ActivityAdPage.Listener() {

			@Override
			public void onClose() {
			}
		});

		adPages.put(activity, adpage);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);

		// The null checks cover activities whose onCreate was never passed to this class.
		ActivityAdPage adPage = adPages.get(activity);
		if (adPage != null) {
			adPage.onPause();
		}

		ActivityAnalytics activityAnalytics = analytics.get(activity);
		if (activityAnalytics != null) {
			activityAnalytics.onPause();
		}
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);

		ActivityAdPage adPage = adPages.get(activity);
		if (adPage != null) {
			adPage.onResume();
		}

		ActivityAnalytics activityAnalytics = analytics.get(activity);
		if (activityAnalytics != null) {
			activityAnalytics.onResume();
		}
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);

		// Only the ad page has a stop hook; analytics receives pause and resume only.
		ActivityAdPage adPage = adPages.get(activity);
		if (adPage != null) {
			adPage.onStop();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);

		// remove drops the map entry so the destroyed activity is no longer held, and returns the
		// ad page for its final onDestroy.
		ActivityAdPage adPage = adPages.remove(activity);
		if (adPage != null) {
			adPage.onDestroy();
		}

		analytics.remove(activity);
	}

	/*-----------------异步操作------*/
	private class BDPayTask extends AbsGameSdk.PayTask {

		protected BDPayTask(Activity a, OrderModel order, CallbackListener listener) {
			super(a, order, listener);
		}

		@Override
		protected void payOnChannelSdk() {

			// The server trade number from doBuildOrder is sent as the cooperator order serial, so
			// channel results can be matched to the server order.
			String cpOrderId = order.bs_trade_no;

			// 构造PayOrderInfo对象
			PayOrderInfo payOrderInfo = new PayOrderInfo();
			payOrderInfo.setCooperatorOrderSerial(cpOrderId);
			payOrderInfo.setProductName(order.subject);
			// total_fee is passed as a price in cents, and the ratio is game_money divided by
			// total_fee.
			payOrderInfo.setTotalPriceCent(order.total_fee);
			payOrderInfo.setRatio(order.game_money / order.total_fee);
			payOrderInfo.setExtInfo(order.extension_info);

			// 调用支付接口
			BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {

				@Override
				public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
					String resultStr = "";
					// 0 is success, -30 a cancel, -31 a failure and -32 a submitted order with an
					// unknown result. -32 and any other code are only logged, so the listener gets
					// no callback for them.
					switch (resultCode) {
					case 0:
						resultStr = "支付成功:" + resultDesc;

						Bundle bundle = new Bundle();
						// On success the listener receives the server trade number under TRADE_NO
						// and a true flag under RESULT_KEY.
						bundle.putString(Constants.TRADE_NO, order.bs_trade_no);
						bundle.putBoolean(Constants.RESULT_KEY, true);
						listener.onSuccess(bundle);
						break;
					case -30:
						resultStr = "取消支付";
						listener.onFailed(ObraTixErrorCode.payCancelled());
						break;
					case -31:
						resultStr = "支付失败：" + resultDesc;
						listener.onFailed(ObraTixErrorCode.payFailed());
						break;

					case -32:
						resultStr = "订单已经提交，支付结果未知";
						break;
					}
					LogUtils.d(resultStr);
				}
			});
		}
	}
}
