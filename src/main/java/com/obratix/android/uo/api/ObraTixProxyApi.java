/*
 * Sends form-encoded POSTs to the game SDK server and returns the parsed JSON when its code is 0;
 * every other outcome becomes an ObraTixProxyApiException. Login copies the returned open_id into
 * the UserParam, ordering copies bs_trade_no into the OrderModel, and role reporting logs failures
 * instead of throwing. Each call blocks the calling thread for up to the connect and read
 * timeouts.
 */
package com.obratix.android.uo.api;

import android.content.Context;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the game SDK server: form POSTs answered with JSON whose code 0 is success.
 */
public class ObraTixProxyApi {

	// 系统属性obratix.api.url可以把服务器地址指向别处
	static String baseUrl() {
		// Read on every request, and the path is appended directly, so the base address must end
		// with a slash.
		return System.getProperty("obratix.api.url", Constants.BILIBILI_UO_GAMESDK_API_URL);
	}

	public static void doGetBSOpenId(Context c, UserParam param) throws ObraTixProxyApiException {
		JSONObject json = post("api/client/login", "channel_user_id", param.channelUserID, "channel_token", param.channelToken, "channel_uname",
				param.channelUName, "ip", param.ip, "machine_id", param.machine_id);
		// A response without open_id leaves userID as an empty string, not null.
		param.userID = json.optString("open_id");
	}

	public static void doBuildOrder(Context c, OrderModel order) throws ObraTixProxyApiException {
		JSONObject json = post("api/client/order", "uid", order.uid, "username", order.username, "role", order.role, "server_id", order.server_id,
				"total_fee", String.valueOf(order.total_fee), "game_money", String.valueOf(order.game_money), "out_trade_no", order.out_trade_no, "subject",
				order.subject, "extension_info", order.extension_info, "product_name", order.productName);
		// Stays null when the server sends no bs_trade_no.
		order.bs_trade_no = json.optString("bs_trade_no", null);
	}

	public static void doNotifyZone(Context c, UserExtData extData, User user) {
		try {
			// A null user sends an empty uid; dataType, serverInfo and roleInfo are read without
			// checks, so they must all be set.
			post("api/client/notify_zone", "uid", user == null ? null : user.userID, "type", extData.dataType.name(), "server_id", extData.serverInfo.id,
					"server_name", extData.serverInfo.name, "role_id", String.valueOf(extData.roleInfo.id), "role_name", extData.roleInfo.name, "level",
					String.valueOf(extData.roleInfo.level), "vip", extData.vip, "balance", String.valueOf(extData.balance));
		} catch (ObraTixProxyApiException e) {
			LogUtils.w("角色数据上报失败：" + e.mCode + " " + e.getMessage());
		}
	}

	/**
	 * Sends the game's ids and the given name/value pairs; throws unless the answer's code is 0.
	 */
	private static JSONObject post(String path, String... pairs) throws ObraTixProxyApiException {
		BSGameInfo info = BSGameInfo.getInstance();
		// Worked example: the pair ("role", "a b") is appended as &role=a+b after sdk_ver and the
		// four ids; values are URL-encoded in UTF-8, names are not, and a null value is sent as
		// empty.
		StringBuilder body = new StringBuilder("sdk_ver=" + Constants.SDK_VER);
		String[] ids = {"cp_id", info.cpId, "app_id", info.appId, "channel_id", info.channelId, "channel_cp_id", info.channelCpId};
		try {
			for (String[] list : new String[][]{ids, pairs}) {
				// Pairs are a name followed by its value, so an odd count throws
				// ArrayIndexOutOfBoundsException.
				for (int i = 0; i < list.length; i += 2) {
					body.append('&').append(list[i]).append('=').append(URLEncoder.encode(list[i + 1] == null ? "" : list[i + 1], "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", Constants.BILIBILI_HTTP_UA_GAMESDK);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A status of 400 or more reads the error stream, so a JSON error body still yields
			// the server's code and message.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop also stops when no stream is available; the empty text then fails JSON
			// parsing below.
			for (int n; in != null && (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			conn.disconnect();
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			// A reply without a code counts as -1 and fails like any nonzero code.
			int code = json.optInt("code", -1);
			if (code != 0) {
				throw new ObraTixProxyApiException(code, json.optString("message"));
			}
			return json;
		} catch (IOException | JSONException e) {
			// Network and parse failures both become code -1, the same code a reply without one
			// gives.
			throw new ObraTixProxyApiException(-1, "网络请求失败：" + e.getMessage());
		}
	}
}
