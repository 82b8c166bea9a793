/*
 * Runs ObraTixProxyApi calls on AsyncTasks, so the network work happens in doInBackground rather
 * than on the UI thread. For order building and user lookup, the outcome reaches the listener in
 * onPostExecute, on the UI thread. An ObraTixProxyApiException is kept in a task field and turned
 * into an ObraTixError with its code and message; a null result without an exception gives a
 * default ObraTixError. doNotifyZone reports nothing back.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.os.AsyncTask;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;

public class ObraTixProxyHelper {

	// 在后台向服务器上报角色数据
	public static void doNotifyZone(final Activity c, final UserExtData extData, final User user) {
		new AsyncTask<UserExtData, Void, Void>() {

			@Override
			protected Void doInBackground(UserExtData... params) {
				UserExtData userData = params[0];
				// The server's reply to the report, or its failure, is not passed on.
				ObraTixProxyApi.doNotifyZone(c, userData, user);
				return null;
			}
		}.execute(extData);
	}

	public static void doBuildOrder(final Activity c, final OrderModel order, final OrderCallbackListener listener) {
		new AsyncTask<OrderModel, Void, OrderModel>() {

			ObraTixProxyApiException error;

			@Override
			protected OrderModel doInBackground(OrderModel... params) {

				OrderModel order = params[0];

				try {
					// Fills the passed order in place, and on success that same object is
					// returned.
					ObraTixProxyApi.doBuildOrder(c, order);
				} catch (ObraTixProxyApiException e) {
					error = e;
					// Setting order to null sends onPostExecute into the failure branch.
					order = null;
				}

				return order;
			}

			@Override
			protected void onPostExecute(OrderModel result) {

				if (result == null) {
					if (error == null) {
						listener.onFailed(new ObraTixError());
					} else {
						listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
					}
				} else {
					listener.onSuccess(result);
				}
			}
		}.execute(order);
	}

	public static void doGetBSOpenId(final Activity c, final UserListener listener, String channel_user_id, String channel_token, String channel_uname) {
		new AsyncTask<String, Void, User>() {
			ObraTixProxyApiException error;

			@Override
			protected User doInBackground(String... params) {

				User result;
				try {
					// UserParam carries the channel uid, token and user name from the task
					// arguments, with an empty string as the first constructor argument.
					// doGetBSOpenId fills it, and it is then returned as the User.
					UserParam param = new UserParam("", params[0], params[1], params[2]);
					ObraTixProxyApi.doGetBSOpenId(c, param);
					result = param;
				} catch (ObraTixProxyApiException e) {
					e.printStackTrace();
					this.error = e;
					result = null;
				}
				return result;

			}

			@Override
			protected void onPostExecute(User result) {
				if (result == null) {
					if (error == null) {
						listener.onLoginFailed(new ObraTixError());
					} else {
						listener.onLoginFailed(new ObraTixError(error.mCode, error.getMessage()));
					}
				} else {
					listener.onLoginSuccess(result);
				}
			}
		}.execute(channel_user_id, channel_token, channel_uname);
	}

	public static void doGetSinaBSOpenId(final Activity c, final UserListener listener, String channel_user_id, String channel_token, String channel_uname,
										 String ip, String machineid) {
		new AsyncTask<String, Void, User>() {
			ObraTixProxyApiException error;

			@Override
			protected User doInBackground(String... params) {

				User result;
				try {
					UserParam param = new UserParam("", params[0], params[1], params[2]);
					// Same as doGetBSOpenId, but also sends the client ip and machine id, taken
					// from the fourth and fifth task arguments.
					param.ip = params[3];
					param.machine_id = params[4];
					ObraTixProxyApi.doGetBSOpenId(c, param);
					result = param;
				} catch (ObraTixProxyApiException e) {
					e.printStackTrace();
					this.error = e;
					result = null;
				}
				return result;

			}

			@Override
			protected void onPostExecute(User result) {
				if (result == null) {
					if (error == null) {
						listener.onLoginFailed(new ObraTixError());
					} else {
						listener.onLoginFailed(new ObraTixError(error.mCode, error.getMessage()));
					}
				} else {
					listener.onLoginSuccess(result);
				}
			}
		}.execute(channel_user_id, channel_token, channel_uname, ip, machineid);
	}

}
