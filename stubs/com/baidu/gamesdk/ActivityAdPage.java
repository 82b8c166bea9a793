// Stand-in for Baidu's ad page (not rebuilt): it prints and records the lifecycle calls it gets.
package com.baidu.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	// "AdPage.onResume", "Analytics.onPause", ... oldest first.
	public static final List<String> calls = new ArrayList<String>();

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	static void log(String call) {
		calls.add(call);
		System.out.println("Baidu <- " + call);
	}

	public void onResume() {
		log("AdPage.onResume");
	}

	public void onPause() {
		log("AdPage.onPause");
	}

	public void onStop() {
		log("AdPage.onStop");
	}

	public void onDestroy() {
		log("AdPage.onDestroy");
	}
}
