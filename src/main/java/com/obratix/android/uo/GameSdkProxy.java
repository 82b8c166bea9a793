/*
 * Lazily created, synchronized singleton that passes a BDGameSdkImpl to GameSdkProxyCommonImp.
 */
package com.obratix.android.uo;

public class GameSdkProxy extends GameSdkProxyCommonImp {

	protected static GameSdkProxy instance;

	private GameSdkProxy() {
		super(new BDGameSdkImpl());
	}

	public static synchronized GameSdkProxy sharedInstance() {
		if (instance == null) {
			instance = new GameSdkProxy();
		}
		return instance;
	}
}
