/*
 * Role event data reported to the server: the event type, the role, the server, VIP text and
 * balance.
 */
package com.obratix.android.uo.model;

public class UserExtData {

	public enum Type {
		EnterServer, CreateRole, LevelUp
	}

	public static class Server {
		public String id;
		public String name;

		public Server(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static class Role {
		public long id;
		public String name;
		public int level;

		public Role(long id, String name, int level) {
			this.id = id;
			this.name = name;
			this.level = level;
		}
	}

	public Type dataType;
	public Role roleInfo;
	public Server serverInfo;
	public String vip;
	public int balance;

	public UserExtData(Type dataType, Role roleInfo, Server serverInfo, String vip, int balance) {
		this.dataType = dataType;
		this.roleInfo = roleInfo;
		this.serverInfo = serverInfo;
		this.vip = vip;
		this.balance = balance;
	}

	/**
	 * True when both role and server are set, which doNotifyZone reads without checks; dataType is
	 * not checked here.
	 */
	public boolean isComplete() {
		return roleInfo != null && serverInfo != null;
	}
}
