// Stand-in for Unity's engine (not rebuilt): the current activity and the message channel to C#.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	// What Unity has received, "object.method: message", oldest first.
	public static final List<String> received = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "." + method + ": " + message;
		received.add(line);
		System.out.println("Unity <- " + line);
	}
}
