/*
 * Robolectric tests that drive CustomActivity the way the Unity side would, calling its public
 * methods and checking the messages recorded in UnityPlayer.received, each in the form
 * "object.method: payload". They also check the test server's role reports, toasts, dialogs,
 * started activities, and the in-app billing flow with a key made during the test. Results that
 * arrive later are read after settle(). tearDown puts shared static state back after each test.
 */
package com.garravan.androidpluginforunity;

import static com.garravan.androidpluginforunity.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.GameSdkProxy;
import com.unity3d.player.UnityPlayer;

import IAB.FunyoursIabHelper;
import IAB.FunyoursIabResult;
import IAB.Inventory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest
{
	@After
	public void tearDown() throws Exception
	{
		// Static fields outlive a test, so the payment result that the billing test changes is set
		// back to -30.
		BDGameSDK.payResult = -30;
		UnityHost.stop();
	}

	static String last()
	{
		// Null when nothing has been sent yet, otherwise the newest message.
		return UnityPlayer.received.isEmpty() ? null : UnityPlayer.received.get(UnityPlayer.received.size() - 1);
	}

	static CustomActivity loggedIn() throws Exception
	{
		CustomActivity a = UnityHost.start();
		// Logs in with Unity object G and method Login, so answers arrive as "G.Login: ...".
		a.UCLogin("G", "Login");
		settle();
		return a;
	}

	@Test
	public void versionNameComesFromTheManifest() throws Exception
	{
		assertEquals("1.0.0", UnityHost.start().GetVersionName());
	}

	@Test
	public void gcmRegistrationOrEmpty() throws Exception
	{
		CustomActivity a = UnityHost.start();
		// A sender id gives a result that starts with that id and a colon; an empty id gives an
		// empty string.
		assertTrue(a.RegisterToGCMAndGetID("123456789012").startsWith("123456789012:"));
		assertEquals("", a.RegisterToGCMAndGetID(""));
	}

	@Test
	public void storageSpace() throws Exception
	{
		CustomActivity a = UnityHost.start();
		File external = Environment.getExternalStorageDirectory();
		assertTrue(a.totalSpace(true) > 0);
		// Busy space is expected to equal total minus usable space of external storage.
		assertEquals(external.getTotalSpace() - external.getUsableSpace(), a.busySpace(true));
		assertTrue(a.freeSpace(true) > 0);
	}

	@Test
	public void memoryWarnings() throws Exception
	{
		CustomActivity a = UnityHost.start();
		a.onLowMemory();
		a.onTrimMemory(15);
		// Each warning sends one message with an empty payload to GameMainObject.OnMemoryWarning.
		assertEquals(Arrays.asList("GameMainObject.OnMemoryWarning: ", "GameMainObject.OnMemoryWarning: "), UnityPlayer.received);
	}

	@Test
	public void loginCancelFailAndServerError() throws Exception
	{
		CustomActivity a = loggedIn();
		// Success carries three fields after "success,", the last being bd followed by digits.
		assertTrue(last(), last().matches("G\\.Login: success,\\w+,\\w+,bd\\d+"));
		BDGameSDK.nextLoginResult = -20;
		a.UCLogin("G", "Login");
		// Checked without settle(), so a cancel is reported at once, with loginCancelled's code
		// -110.
		assertEquals("G.Login: failed,-110,取消登录", last());
		BDGameSDK.nextLoginResult = -1;
		a.UCLogin("G", "Login");
		settle();
		assertEquals("G.Login: failed,-111,登录失败", last());
		BSGameInfo.getInstance().appId = null;
		a.UCLogin("G", "Login");
		settle();
		// With appId cleared, the server's own code and message reach Unity unchanged.
		assertEquals("G.Login: failed,1001,缺少参数app_id", last());
	}

	@Test
	public void failedInitIsRetriedByLogin() throws Exception
	{
		BSGameInfo.getInstance().channelAppKey = "";
		CustomActivity a = UnityHost.start();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Init Faild"));
		BSGameInfo.getInstance().channelAppKey = "bd5001appkey";
		a.UCLogin("G", "Login");
		// After a failed init, the first login only shows "Reinit"; a second login is needed to
		// succeed.
		assertEquals("Reinit", ShadowToast.getTextOfLatestToast());
		a.UCLogin("G", "Login");
		settle();
		assertTrue(last().startsWith("G.Login: success,"));
	}

	@Test
	public void logoutSwitchAndExpiryTellUnity() throws Exception
	{
		CustomActivity a = loggedIn();
		GameSdkProxy.sharedInstance().logout(a);
		assertEquals("GameMainObject.ExitGame: ", last());
		BDGameSDK.switchAccount(0);
		settle();
		// A switch with 0 sends ExitGame first and then a fresh login success.
		assertEquals("GameMainObject.ExitGame: ", UnityPlayer.received.get(UnityPlayer.received.size() - 2));
		assertTrue(last().contains("success,"));
		UnityPlayer.received.clear();
		BDGameSDK.expireSession();
		// The expired user is gone: a role made now is reported with no uid.
		a.UCChooseServer("1", "一区");
		a.UCCreateRole("10002", "法师");
		settle();
		assertTrue(UnityHost.server.roleReports.get(0).endsWith(" uid="));
		BDGameSDK.switchAccount(-21);
		// After the clear, the expiry and switchAccount(-21) each add exactly one ExitGame.
		assertEquals(Arrays.asList("GameMainObject.ExitGame: ", "GameMainObject.ExitGame: "), UnityPlayer.received);
	}

	@Test
	public void onlyACompleteCreateRoleIsReported() throws Exception
	{
		CustomActivity a = loggedIn();
		a.UCCreateRole("10001", "勇者");
		a.UCChooseServer("1", "一区");
		a.UCEnterGame("1", "一区", "10001", "勇者", "3", "100");
		a.UCLevelUp("10001", "勇者", "4", "120");
		settle();
		// CreateRole before a server is chosen sends no report, and neither do EnterGame and
		// LevelUp.
		assertTrue(UnityHost.server.roleReports.isEmpty());
		a.UCCreateRole("10002", "法师");
		settle();
		assertEquals(1, UnityHost.server.roleReports.size());
		// The report gives level 1.
		assertTrue(UnityHost.server.roleReports.get(0).startsWith("CreateRole 1/一区 10002/法师 Lv1 uid="));
	}

	@Test
	public void billingRefusesThenBuildsTheOrderAndPays() throws Exception
	{
		CustomActivity a = UnityHost.start();
		a.UCBilling("G", "Pay", "6", "钻石", "60", "T1", "60钻石", "ext");
		// Payment is refused before login and then before a role and server exist; with the pay
		// result left as tearDown sets it, the order then fails.
		assertEquals("G.Pay: No Login", last());
		a.UCLogin("G", "Login");
		settle();
		a.UCBilling("G", "Pay", "6", "钻石", "60", "T1", "60钻石", "ext");
		assertEquals("G.Pay: NO Role or No Choose Server", last());
		a.UCEnterGame("1", "一区", "10001", "勇者", "3", "100");
		a.UCBilling("G", "Pay", "6", "钻石", "60", "T1", "60钻石", "ext");
		settle();
		assertEquals("G.Pay: failed", last());
		BDGameSDK.payResult = 0;
		a.UCBilling("G", "Pay", "6", "钻石", "60", "T2", "60钻石", "ext");
		settle();
		// With a paying SDK the message carries the server's order number; an empty trade number
		// still fails.
		assertEquals("G.Pay: BS100002", last());
		a.UCBilling("G", "Pay", "6", "钻石", "60", "", "60钻石", "ext");
		settle();
		assertEquals("G.Pay: failed", last());
	}

	@Test
	public void exitDialogAndBackButton() throws Exception
	{
		CustomActivity a = UnityHost.start();
		a.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// The negative button closes the dialog and leaves the activity running; the exit dialog's
		// positive button finishes it and logs out.
		assertFalse(d.isShowing() || a.isFinishing());
		a.UCExitGame("G", "Exit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("G.Exit: ", last());
		assertTrue(a.isFinishing());
		assertFalse(BDGameSDK.isLogined());
	}

	@Test
	public void lifecycleReachesAdPageAndAnalytics() throws Exception
	{
		ActivityAdPage.calls.clear();
		UnityHost.start();
		UnityHost.controller.pause().stop().destroy();
		// Analytics sees only resume and pause; stop and destroy reach the ad page alone.
		assertEquals(Arrays.asList("AdPage.onResume", "Analytics.onResume", "AdPage.onPause", "Analytics.onPause", "AdPage.onStop", "AdPage.onDestroy"),
				ActivityAdPage.calls);
	}

	@Test
	public void openUrlSendsTheReceivedAddress() throws Exception
	{
		CustomActivity a = UnityHost.start();
		a.OpenUrl("", "G", "Web", "https://pay.example/done");
		// An empty url opens no page.
		assertNull(shadowOf(a).peekNextStartedActivity());
		a.OpenUrl("https://pay.example/start", "G", "Web", "https://pay.example/done");
		settle();
		UnityHost.run("page https://pay.example/step2");
		// Addresses outside the receive prefix send nothing; the first one that starts with it is
		// sent whole, query included, and closes the page.
		assertTrue(UnityPlayer.received.isEmpty());
		UnityHost.run("page https://pay.example/done?order=7");
		assertEquals("G.Web: https://pay.example/done?order=7", last());
		assertTrue(UnityHost.page.get().isFinishing());
	}

	@Test
	public void playBillingInventoryAndUnpaidPurchase() throws Exception
	{
		CustomActivity a = UnityHost.start();
		// An empty SKU is refused before any purchase screen opens.
		assertFalse(a.tryToStartPurchaseFlow("", "G", "Buy"));
		a.RequestProduct("KEY", "G", "Inv");
		settle();
		a.RequestProduct("KEY", "G", "Inv");
		settle();
		// Two inventory requests produce a single message, and with nothing owned its payload is
		// empty.
		assertEquals(Arrays.asList("G.Inv: "), UnityPlayer.received);
		assertTrue(a.tryToStartPurchaseFlow("gem_60", "G", "Buy"));
		UnityHost.run("purchase");
		// A purchase that is never paid sends nothing more.
		assertEquals(1, UnityPlayer.received.size());
	}

	@Test
	public void paidPurchaseIsVerifiedListedAndConsumed() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair key = generator.generateKeyPair();
		CustomActivity a = UnityHost.start();
		// The public half of a key made here becomes the app key, so the test can sign purchases
		// that the helper accepts.
		a.RequestProduct(Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP), "G", "Inv");
		settle();
		String json = "{\"productId\":\"gem_60\",\"purchaseToken\":\"tok1\"}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(json.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

		a.tryToStartPurchaseFlow("gem_60", "G", "Buy");
		// Purchase data changed after signing no longer matches its signature, so no Buy message
		// is sent and the last message is still the inventory.
		Intent forged = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json.replace("tok1", "tok2"))
				.putExtra("INAPP_DATA_SIGNATURE", signature);
		shadowOf(a).callOnActivityResult(CustomActivity.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, forged);
		assertEquals("G.Inv: ", last());

		UnityHost.billing.owned.put("tok1", new String[]{json, signature});
		a.tryToStartPurchaseFlow("gem_60", "G", "Buy");
		shadowOf(a).callOnActivityResult(CustomActivity.PURCHASE_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
		// A valid purchase reaches Unity as its JSON and signature joined by ';', the same form as
		// one Inventory line.
		assertEquals("G.Buy: " + json + ";" + signature, last());

		final String[] listed = new String[1];
		a.m_IabHelper.queryInventoryAsync(new FunyoursIabHelper.QueryInventoryFinishedListener()
		{
			@Override
			public void onQueryInventoryFinished(FunyoursIabResult result, Inventory inventory)
			{
				listed[0] = inventory.toString();
			}
		});
		settle();
		// The owned purchase is listed once, in the same form.
		assertEquals(json + ";" + signature, listed[0]);
		a.tryToConsumePurchase(new String[]{"tok1"});
		settle();
		// Consuming by its token removes it from UnityHost.billing.owned.
		assertTrue(UnityHost.billing.owned.isEmpty());
	}
}
