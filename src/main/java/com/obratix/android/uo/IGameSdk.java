/*
 * Declares the calls a game makes into a channel SDK: init, login state, payment, role data, exit,
 * real-name and anti-addiction checks, plus hooks named after the Activity lifecycle callbacks.
 * login has no listener of its own; the UserListener set through setUserListener has the matching
 * success, failure and logout methods.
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
 * What a channel SDK offers the game: init, login, pay, exit, role data and the activity lifecycle.
 */
public interface IGameSdk {

	void init(Activity c, CallbackListener listener);

	void login(Activity c);

	void logout(Activity c);

	boolean isLogin(Activity c);

	/**
	 * IllegalStateException is unchecked, so the throws clause informs callers without forcing
	 * them to catch it.
	 */
	void pay(Activity c, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener)
			throws IllegalStateException;

	void setUserExtData(Activity c, UserExtData extData);

	void setUserListener(UserListener listener);

	void exit(Activity c, ExiterListener listener);

	void destroy(Activity c);

	void antiAddictionQuery(Activity c, CallbackListener listener);

	void realNameRegister(Activity c, CallbackListener listener);

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onDestroy(Activity activity);
}
