/*
 * Application subclass that loads BSGameInfo from the manifest after the parent's onCreate.
 */
package com.obratix.android.uo;

import com.baidu.gamesdk.BDGameApplication;

public class BSGameApplication extends BDGameApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// 加载配置信息
		BSGameInfo.loadFromManifest(this);
	}
}
