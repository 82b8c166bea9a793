/*
 * Process-wide holder for configuration read from the application's manifest meta-data.
 * BSGameApplication.onCreate calls loadFromManifest, which replaces the single instance.
 * getInstance then returns that instance and throws IllegalStateException if loading never ran,
 * for example when the manifest names a different Application class.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obratix.android.utils.Orientation;

import java.util.Locale;

public class BSGameInfo {
	/**
	 * loadFromManifest never sets this, so it stays false unless assigned directly.
	 */
	public boolean debug = false;

	public String cpId;
	public String appId;
	public String channelId;
	public String channelCpId;
	public String channelAppId;
	public String channelAppKey;
	public Orientation orientation;

	private static BSGameInfo instance;

	private BSGameInfo() {
	}

	public static BSGameInfo getInstance() {
		if (instance == null) {
			throw new IllegalStateException("请将application指定为\"com.obratix.android.uo.BSGameApplication\"或者其子类！");
		}
		return instance;
	}

	public static BSGameInfo loadFromManifest(Context ctx) {
		ApplicationInfo info = null;

		try {
			info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}

		instance = new BSGameInfo();
		// Every value is read as a string; a key missing from meta-data gives null.
		instance.cpId = info.metaData.getString(Constants.META_KEY_CPID);
		instance.appId = info.metaData.getString(Constants.META_KEY_APPID);
		instance.channelId = info.metaData.getString(Constants.META_KEY_CHANNELID);
		instance.channelCpId = info.metaData.getString(Constants.META_KEY_CHANNEL_CPID);
		instance.channelAppId = info.metaData.getString(Constants.META_KEY_CHANNEL_APPID);
		instance.channelAppKey = info.metaData.getString(Constants.META_KEY_CHANNEL_APPKEY);
		String orientation = info.metaData.getString(Constants.META_KEY_ORIENTATION);
		try {
			// Locale.US makes the upper-casing independent of the device locale, e.g. "landscape"
			// becomes LANDSCAPE. A missing value or an unknown name falls back to UNSPECIFIED.
			instance.orientation = Orientation.valueOf(orientation.toUpperCase(Locale.US));
		} catch (Exception e) {
			instance.orientation = Orientation.UNSPECIFIED;
		}

		return instance;
	}

	public boolean isLandScape() {
		return orientation == Orientation.LANDSCAPE;
	}

}
