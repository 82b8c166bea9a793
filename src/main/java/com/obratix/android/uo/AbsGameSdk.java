/*
 * Base for channel implementations of IGameSdk. Its lifecycle hooks are empty, and it keeps shared
 * state: the current role data (curPlayer), the logged-in user (mUser) and the caller's
 * UserListener. setUserExtData must come before pay, because pay only checks that role and server
 * data exist and subclasses read them right after. PayTask is the shared payment flow: it shows a
 * blocking dialog and builds the order on a background thread. It then either reports failure or
 * passes control to the subclass's payOnChannelSdk on the UI thread.
 */
package com.obratix.android.uo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;

public abstract class AbsGameSdk implements IGameSdk {
	protected UserExtData curPlayer;
	protected User mUser;
	protected UserListener userListener;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void setUserExtData(Activity c, UserExtData extData) {
		curPlayer = extData;
		// Only a complete role-creation record is reported to the server; other data types are
		// stored in curPlayer but not sent.
		if (extData.dataType == UserExtData.Type.CreateRole && extData.isComplete()) {
			notifyZone(c, extData);
		}
	}

	@Override
	public void pay(Activity c, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener listener)
			throws IllegalStateException {
		// Throws before any order work unless setUserExtData has supplied both server info and
		// role info.
		checkExtData();
	}

	@Override
	public void setUserListener(UserListener listener) {
		this.userListener = listener;
	}

	@Override
	public void destroy(Activity c) {
		curPlayer = null;
		userListener = null;
	}

	protected void checkExtData() {
		// Any one of the three missing, e.g. role info still null after a server is chosen, is
		// enough to reject the call.
		if (curPlayer == null || curPlayer.serverInfo == null || curPlayer.roleInfo == null) {
			throw new IllegalStateException("请先正确的setUserExtData()");
		}
	}

	@Override
	public void antiAddictionQuery(Activity c, CallbackListener listener) {
		// 默认SDK内不提供该功能
		Bundle bundle = new Bundle();
		// Reports a fixed status string, since this base class has no anti-addiction check of its
		// own.
		bundle.putString(Constants.ANTIADDICTION_STATUS, "2");
		listener.onSuccess(bundle);
	}

	@Override
	public void realNameRegister(Activity c, CallbackListener listener) {
		// 默认SDK内不提供该功能
		Bundle bundle = new Bundle();
		// An empty bundle reports success with no registration data.
		listener.onSuccess(bundle);
	}

	public void notifyZone(Activity c, UserExtData extData) {
		// Sends the record together with the current mUser on a background task; nothing is
		// reported back to the caller.
		ObraTixProxyHelper.doNotifyZone(c, extData, mUser);
	}

	/*----------------异步任务定义--------------*/
	abstract static class PayTask extends AsyncTask<Void, Void, Void> {
		protected Activity activity;
		protected ProgressDialog dialog;
		protected CallbackListener listener;
		protected OrderModel order;
		protected ObraTixError error;

		/**
		 * error stays null unless order creation fails; onPostExecute reads it to choose between
		 * onFailed and payOnChannelSdk.
		 */
		protected PayTask(Activity a, OrderModel order, CallbackListener listener) {
			this.activity = a;
			this.listener = listener;
			this.order = order;
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user cannot leave it while the order request
			// is running.
			dialog = new ProgressDialog(activity);
			dialog.setMessage("创建订单...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Fills order in place; if bs_trade_no is still null afterwards, the server gave
				// no trade number, and that is reported as -201, the same code used for an API
				// exception.
				ObraTixProxyApi.doBuildOrder(activity.getApplicationContext(), order);
				if (order.bs_trade_no == null) {
					error = new ObraTixError(-201, "订单创建失败");
				}
			} catch (ObraTixProxyApiException e) {
				error = new ObraTixError(-201, e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground, so the dialog is dismissed before either
			// outcome reaches the listener or the channel SDK.
			dialog.dismiss();
			if (error != null) {
				listener.onFailed(error);
			} else {
				payOnChannelSdk();
			}
		}

		// 子类实现该方法
		protected abstract void payOnChannelSdk();

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void executeCompat() {
			// executeOnExecutor exists from Honeycomb on and runs the task on the shared parallel
			// pool; older releases fall back to plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(THREAD_POOL_EXECUTOR);
			} else {
				super.execute();
			}
		}
	}

}
