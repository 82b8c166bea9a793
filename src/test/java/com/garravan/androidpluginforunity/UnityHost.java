package com.garravan.androidpluginforunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.PlayBillingService;
import com.baidu.gamesdk.BDGameSDK;
import com.obratix.android.uo.GameSdkProxy;
import com.obratix.server.GameSdkServer;
import com.unity3d.player.UnityPlayer;

import customwebview.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

/**
 * The Unity host example: does Unity's part, and the other hosts' events, under Robolectric. It
 * starts the game SDK server stand-in, binds the Play billing stand-in, starts CustomActivity as
 * Unity does and runs the script given by -Dscript, one line at a time:
 * a call is "Method arg|arg|..." (String, int, long, boolean, String[] as a comma list);
 * a host event is back, dialog BUTTON, pause, resume, stop, destroy, login CODE (Baidu's next login
 * answer), switch CODE (Baidu's account switch), expire (session expiry), purchase (Play's purchase
 * screen answers) or page URL (the web page goes to URL).
 * The tests start and stop the host through start() and stop().
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	static GameSdkServer server;
	static PlayBillingService billing;
	static ActivityController<CustomActivity> controller;
	static ActivityController<CustomWebView> page;
	static int toasts;
	static int dialogs;

	public static CustomActivity start() throws Exception
	{
		// AsyncTasks run at once; their results wait for the main looper like on a device.
		ShadowPausedAsyncTask.overrideExecutor(new Executor()
		{
			@Override
			public void execute(Runnable command)
			{
				command.run();
			}
		});
		server = new GameSdkServer();
		System.setProperty("obratix.api.url", server.url());
		Application app = RuntimeEnvironment.getApplication();
		billing = new PlayBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
		UnityPlayer.received.clear();
		toasts = ShadowToast.shownToastCount();
		dialogs = ShadowDialog.getShownDialogs().size();
		controller = Robolectric.buildActivity(CustomActivity.class).setup();
		settle();
		return controller.get();
	}

	// Leaves the SDK as the next start expects it: destroyed and built anew.
	public static void stop() throws Exception
	{
		if (!controller.get().isDestroyed())
		{
			controller.pause().stop().destroy();
		}
		GameSdkProxy.sharedInstance().destroy(controller.get());
		Field instance = GameSdkProxy.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BDGameSDK.nextLoginResult = 0;
		server.stop();
	}

	// Lets the main looper finish and prints what the player sees.
	public static void settle()
	{
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > toasts)
		{
			toasts = ShadowToast.shownToastCount();
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		while (ShadowDialog.getShownDialogs().size() > dialogs)
		{
			Dialog d = ShadowDialog.getShownDialogs().get(dialogs++);
			if (d instanceof AlertDialog)
			{
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				System.out.println("Dialog: " + s.getTitle() + " / " + s.getMessage() + " [" + ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText()
						+ "] [" + ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			}
		}
		ShadowActivity shadow = shadowOf(controller.get());
		for (Intent started; (started = shadow.getNextStartedActivity()) != null; )
		{
			if (started.getComponent() != null && started.getComponent().getClassName().equals(CustomWebView.class.getName()))
			{
				page = Robolectric.buildActivity(CustomWebView.class, started).setup();
				System.out.println("Page: " + started.getStringExtra("url"));
			}
			else
			{
				System.out.println("Screen: " + started.getAction() + " " + started.getExtras());
			}
		}
	}

	// Runs one line of the script: a host event or a call of CustomActivity.
	static void run(String line) throws Exception
	{
		String name = line.split(" ", 2)[0];
		String rest = line.length() > name.length() ? line.substring(name.length() + 1) : "";
		CustomActivity activity = controller.get();
		if (name.equals("back"))
		{
			activity.onBackPressed();
		}
		else if (name.equals("dialog"))
		{
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
			{
				if (d.isShowing() && d.getButton(which).getText().toString().equals(rest))
				{
					d.getButton(which).performClick();
				}
			}
		}
		else if (name.equals("pause"))
		{
			controller.pause();
		}
		else if (name.equals("resume"))
		{
			controller.resume();
		}
		else if (name.equals("stop"))
		{
			controller.stop();
		}
		else if (name.equals("destroy"))
		{
			controller.destroy();
		}
		else if (name.equals("login"))
		{
			BDGameSDK.nextLoginResult = Integer.parseInt(rest);
		}
		else if (name.equals("switch"))
		{
			BDGameSDK.switchAccount(Integer.parseInt(rest));
		}
		else if (name.equals("expire"))
		{
			BDGameSDK.expireSession();
		}
		else if (name.equals("purchase"))
		{
			int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
			shadowOf(activity).callOnActivityResult(requestCode, PlayBillingService.SCREEN_RESULT, PlayBillingService.screenAnswer());
		}
		else if (name.equals("page"))
		{
			WebView view = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, rest);
			System.out.println(page.get().isFinishing() ? "Page closed" : "Page: " + shadowOf(view).getLastLoadedUrl());
		}
		else
		{
			call(activity, name, rest);
		}
		settle();
	}

	static void call(CustomActivity activity, String name, String rest) throws Exception
	{
		String[] args = rest.isEmpty() ? new String[0] : rest.split("\\|", -1);
		for (Method m : CustomActivity.class.getMethods())
		{
			Class<?>[] types = m.getParameterTypes();
			// A method of one argument called with nothing gets "".
			String[] a = types.length == 1 && rest.isEmpty() ? new String[]{""} : args;
			if (!m.getName().equals(name) || types.length != a.length)
			{
				continue;
			}
			Object[] values = new Object[a.length];
			for (int i = 0; i < a.length; i++)
			{
				values[i] = types[i] == int.class ? Integer.valueOf(a[i]) : types[i] == long.class ? Long.valueOf(a[i])
						: types[i] == boolean.class ? Boolean.valueOf(a[i]) : types[i] == String[].class ? a[i].split(",") : a[i];
			}
			Object result = m.invoke(activity, values);
			if (m.getReturnType() != void.class)
			{
				System.out.println("=> " + result);
			}
			return;
		}
		throw new IllegalArgumentException("CustomActivity has no public " + name + " with " + args.length + " arguments");
	}

	@Test
	public void run() throws Exception
	{
		start();
		BufferedReader script = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("script", "example/unity-calls.txt")), "UTF-8"));
		for (String line; (line = script.readLine()) != null; )
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			System.out.println("> " + line);
			run(line);
		}
		script.close();
		stop();
	}
}
