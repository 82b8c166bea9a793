/*
 * Forwards every IGameSdk call unchanged to the instance given to the protected constructor. It
 * returns that instance's result and lets its exceptions, such as pay's IllegalStateException,
 * pass through. A subclass overrides only the calls it needs to change and can still reach the
 * wrapped instance through the protected field.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.UserExtData;

/**
 * Hands every call on to the channel SDK it was given.
 */
public class GameSdkProxyCommonImp implements IGameSdk {
	/**
	 * Not checked for null; a null instance makes the first forwarded call throw
	 * NullPointerException.
	 */
	protected IGameSdk sdk;

	/**
	 * Protected, so instances are made only through a subclass or from within this package.
	 */
	protected GameSdkProxyCommonImp(IGameSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void init(Activity c, CallbackListener listener) {
		sdk.init(c, listener);
	}

	@Override
	public void login(Activity c) {
		sdk.login(c);
	}

	@Override
	public void logout(Activity c) {
		sdk.logout(c);
	}

	@Override
	public boolean isLogin(Activity c) {
		return sdk.isLogin(c);
	}

	@Override
	public void pay(Activity c, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener)
			throws IllegalStateException {
		// Amount, count and trade number go through as given; nothing is checked at this level.
		sdk.pay(c, moneyAmount, productName, productCount, tradeNo, subject, extInfo, listener);
	}

	@Override
	public void setUserExtData(Activity c, UserExtData extData) {
		sdk.setUserExtData(c, extData);
	}

	@Override
	public void setUserListener(UserListener listener) {
		sdk.setUserListener(listener);
	}

	@Override
	public void exit(Activity c, ExiterListener listener) {
		sdk.exit(c, listener);
	}

	@Override
	public void destroy(Activity c) {
		sdk.destroy(c);
	}

	@Override
	public void antiAddictionQuery(Activity c, CallbackListener listener) {
		sdk.antiAddictionQuery(c, listener);
	}

	@Override
	public void realNameRegister(Activity c, CallbackListener listener) {
		sdk.realNameRegister(c, listener);
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		sdk.onCreate(activity, savedInstanceState);
	}

	@Override
	public void onStart(Activity activity) {
		sdk.onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		sdk.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		sdk.onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		sdk.onStop(activity);
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		sdk.onSaveInstanceState(activity, outState);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		sdk.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onDestroy(Activity activity) {
		sdk.onDestroy(activity);
	}
}
