/*
 * Order fields that ObraTixProxyApi.doBuildOrder sends to the server; it also writes the server's
 * order number back here.
 */
package com.obratix.android.uo.model;

public class OrderModel {
	public String uid;
	public String username;
	public String role;
	public String server_id;
	/**
	 * Fee and game money are ints and are sent as decimal text.
	 */
	public int total_fee;
	public int game_money;
	public String out_trade_no;
	public String subject;
	public String extension_info;
	/**
	 * productName is not set by the constructor and stays null unless assigned; post sends null as
	 * an empty value.
	 */
	public String productName;
	// 服务器生成的订单号
	public String bs_trade_no;

	public OrderModel(String uid, String username, String role, String server_id, int total_fee, int game_money, String out_trade_no, String subject,
					  String extension_info) {
		this.uid = uid;
		this.username = username;
		this.role = role;
		this.server_id = server_id;
		this.total_fee = total_fee;
		this.game_money = game_money;
		this.out_trade_no = out_trade_no;
		this.subject = subject;
		this.extension_info = extension_info;
	}
}
