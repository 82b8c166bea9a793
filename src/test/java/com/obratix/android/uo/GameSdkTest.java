package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garravan.androidpluginforunity.UnityHost;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.utils.Orientation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest
{
	/**
	 * Filled in callback order, so the indexes in the assertions depend on the order of the calls.
	 */
	final List<String> answers = new ArrayList<String>();

	// Records each answer as "ok <bundle>" or "failed <code> <message>".
	final CallbackListener recorder = new CallbackListener()
	{
		@Override
		public void onSuccess(Bundle bundle)
		{
			answers.add("ok " + bundle);
		}

		@Override
		public void onFailed(ObraTixError error)
		{
			answers.add("failed " + error.getErrorCode() + " " + error.getErrorMessage());
		}
	};

	@After
	public void tearDown() throws Exception
	{
		UnityHost.stop();
	}

	@Test
	public void orientationIgnoresCaseAndFallsBackToUnspecified() throws Exception
	{
		UnityHost.start();
		Application app = RuntimeEnvironment.getApplication();
		// The test writes into this metadata bundle and reloads, so it needs the package manager's
		// own bundle rather than a copy.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// Expected mappings: "Portrait" gives PORTRAIT, so case is ignored; an unknown word or a
		// missing key gives UNSPECIFIED.
		String[] values = {"Portrait", "LANDSCAPE", "sideways", null};
		Orientation[] expected = {Orientation.PORTRAIT, Orientation.LANDSCAPE, Orientation.UNSPECIFIED, Orientation.UNSPECIFIED};
		for (int i = 0; i < values.length; i++)
		{
			meta.putString(Constants.META_KEY_ORIENTATION, values[i]);
			assertEquals(expected[i], BSGameInfo.loadFromManifest(app).orientation);
		}
	}

	@Test
	public void initRulesAndPayNeedsRoleData() throws Exception
	{
		Activity a = UnityHost.start();
		try
		{
			// The test expects start to have initialised the proxy already, so a second init must
			// throw.
			GameSdkProxy.sharedInstance().init(a, recorder);
			fail("second init");
		}
		catch (IllegalStateException expected)
		{
		}
		// This changes the shared BSGameInfo instance, which the next new BDGameSdkImpl reads.
		BSGameInfo.getInstance().channelAppId = "bd5001";
		try
		{
			new BDGameSdkImpl().init(a, recorder);
			fail("channel app id");
		}
		catch (IllegalArgumentException expected)
		{
		}
		try
		{
			// Nothing has reported role data yet, so pay must refuse before it reaches the
			// channel.
			new BDGameSdkImpl().pay(a, 600, "钻石", 60, "T1", "60钻石", "ext", recorder);
			fail("pay before role data");
		}
		catch (IllegalStateException expected)
		{
		}
	}

	@Test
	public void antiAddictionAndRealName() throws Exception
	{
		Activity a = UnityHost.start();
		GameSdkProxy.sharedInstance().antiAddictionQuery(a, recorder);
		GameSdkProxy.sharedInstance().realNameRegister(a, recorder);
		// No settle comes before these checks, so both answers must arrive during the calls
		// themselves.
		assertEquals("ok Bundle[{status=2}]", answers.get(0));
		assertEquals("ok Bundle[{}]", answers.get(1));
	}

	@Test
	public void helperBuildsOrdersAndLogsInWithIpAndMachineId() throws Exception
	{
		Activity a = UnityHost.start();
		OrderCallbackListener orders = new OrderCallbackListener()
		{
			@Override
			public void onSuccess(OrderModel order)
			{
				answers.add("order " + order.bs_trade_no);
			}

			@Override
			public void onFailed(ObraTixError error)
			{
				recorder.onFailed(error);
			}
		};
		// This is the server's first order since start, so it gets trade number BS100000 + 1 =
		// BS100001.
		ObraTixProxyHelper.doBuildOrder(a, new OrderModel("u1", "bd1", "勇者", "1", 600, 60, "T1", "60钻石", "ext"), orders);
		// The empty fourth argument becomes an empty server_id, so the server answers code 1001.
		ObraTixProxyHelper.doBuildOrder(a, new OrderModel("u1", "bd1", "勇者", "", 600, 60, "T2", "60钻石", "ext"), orders);
		final User[] users = new User[2];
		UserListener login = new UserListener()
		{
			@Override
			public void onLoginSuccess(User user)
			{
				// The first login fills slot 0 and the second fills slot 1.
				users[users[0] == null ? 0 : 1] = user;
			}

			@Override
			public void onLoginFailed(ObraTixError error)
			{
				recorder.onFailed(error);
			}

			@Override
			public void onLogout()
			{
			}
		};
		// Only this call carries an IP and a machine id, and the checks below read them back
		// through UserParam.
		ObraTixProxyHelper.doGetSinaBSOpenId(a, login, "77", "token77", "sina77", "10.1.2.3", "machine-9");
		// The channel user "77" is the same as above, and the test expects both logins to give the
		// same userID.
		ObraTixProxyHelper.doGetBSOpenId(a, login, "77", "token77", "sina77");
		// The HTTP tasks run at once, but their results wait for the main looper, so this delivers
		// them before the checks.
		UnityHost.settle();
		assertEquals("order BS100001", answers.get(0));
		assertEquals("failed 1001 缺少参数server_id", answers.get(1));
		assertEquals("10.1.2.3 machine-9", ((UserParam) users[0]).ip + " " + ((UserParam) users[0]).machine_id);
		assertNotNull(users[0].userID);
		assertEquals(users[0].userID, users[1].userID);
	}
}
