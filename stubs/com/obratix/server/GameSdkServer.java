// Stand-in for the game SDK server (a game's server: not rebuilt), on 127.0.0.1 at a free port.
// It gives each channel user one open id and each order a new trade number, records the role
// reports, and answers a non-zero code when a required field is empty.
package com.obratix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameSdkServer {
	private final HttpServer server;
	private final Map<String, String> openIds = new HashMap<String, String>();
	public final List<String> roleReports = new ArrayList<String>();
	private int orders;

	public GameSdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/client/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = new HashMap<String, String>();
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				String path = exchange.getRequestURI().getPath().substring("/api/client/".length());
				byte[] answer = answer(path, form).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	// The base URL that the API client is pointed at.
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String answer(String path, Map<String, String> form) {
		String[] required;
		if (path.equals("login")) {
			required = new String[]{"app_id", "channel_user_id", "channel_token"};
		} else if (path.equals("order")) {
			required = new String[]{"app_id", "uid", "server_id", "out_trade_no", "total_fee"};
		} else if (path.equals("notify_zone")) {
			required = new String[]{"app_id", "server_id", "role_id"};
		} else {
			return "{\"code\":404,\"message\":\"没有这个接口\"}";
		}
		for (String field : required) {
			String value = form.get(field);
			if (value == null || value.isEmpty()) {
				return "{\"code\":1001,\"message\":\"缺少参数" + field + "\"}";
			}
		}
		if (path.equals("login")) {
			String openId = openIds.get(form.get("channel_user_id"));
			if (openId == null) {
				openId = UUID.randomUUID().toString().replace("-", "");
				openIds.put(form.get("channel_user_id"), openId);
			}
			return "{\"code\":0,\"message\":\"ok\",\"open_id\":\"" + openId + "\"}";
		}
		if (path.equals("order")) {
			return "{\"code\":0,\"message\":\"ok\",\"bs_trade_no\":\"BS" + (100000 + ++orders) + "\"}";
		}
		String report = form.get("type") + " " + form.get("server_id") + "/" + form.get("server_name") + " " + form.get("role_id") + "/"
				+ form.get("role_name") + " Lv" + form.get("level") + " uid=" + form.get("uid");
		roleReports.add(report);
		System.out.println("Server <- role " + report);
		return "{\"code\":0,\"message\":\"ok\"}";
	}
}
