// Stand-in for Baidu's analytics (not rebuilt): it prints and records the lifecycle calls it gets.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
		ActivityAdPage.log("Analytics.onResume");
	}

	public void onPause() {
		ActivityAdPage.log("Analytics.onPause");
	}
}
