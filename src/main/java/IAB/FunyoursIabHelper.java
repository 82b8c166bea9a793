/*
 * Wraps Google Play's in-app billing service for one app. startSetup binds to the service and asks
 * whether version 3 in-app billing is supported, and only a yes lets launchPurchaseFlow run. A
 * purchase is started through a PendingIntent, and its answer must be passed from the Activity's
 * onActivityResult into handleActivityResult, which checks the signature and calls the stored
 * listener once. queryInventoryAsync and consumeAsync make their service calls on an AsyncTask and
 * report on the main thread. After dispose the helper stays unusable, and pending setup and
 * inventory callbacks are dropped.
 */
package IAB;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3): setup, owned purchases, the purchase
 * flow and consumption. A purchase is accepted only when its signature verifies with the app's key.
 */
public class FunyoursIabHelper
{
	private static final String TAG = "FunyoursIabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The negative codes are made here rather than by the service; FunyoursIabResult.isSuccess
	 * counts only 0 as success, so all of them are failures.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(FunyoursIabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(FunyoursIabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(FunyoursIabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(List<String> tokens, List<FunyoursIabResult> results);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * True only after isBillingSupported answered 0; launchPurchaseFlow throws while it is false,
	 * and dispose clears it.
	 */
	boolean mSetupDone = false;
	/**
	 * Set by dispose and never cleared; onServiceConnected and the inventory task's onPostExecute
	 * check it before doing anything.
	 */
	boolean mDisposed = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the purchase now on screen; launchPurchaseFlow sets them once
	 * the buy intent is obtained, and handleActivityResult uses them.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public FunyoursIabHelper(Context ctx, String base64PublicKey)
	{
		// The application context is kept so the service binding does not hold on to the calling
		// Activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	// 設定完成且支援 inapp 時為 true
	public boolean inAppServiceSupported()
	{
		return mSetupDone;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// A connection that arrives after dispose is ignored, and the setup listener is
				// then never called.
				if (mDisposed)
				{
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				FunyoursIabResult result;
				try
				{
					// Asks for billing API version 3 with the in-app item type; an answer other
					// than 0 leaves setup undone but is still passed to the listener.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					result = new FunyoursIabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
				}
				catch (RemoteException e)
				{
					result = new FunyoursIabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When binding is refused, the listener is called at once with response 3, before
		// startSetup returns; otherwise it is called later from onServiceConnected.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			listener.onIabSetupFinished(new FunyoursIabResult(3, "Billing service unavailable on device."));
		}
	}

	public void dispose()
	{
		// Unbinding happens only once a connection was made, since mService is set only in
		// onServiceConnected.
		if (mServiceConn != null && mService != null)
		{
			mContext.unbindService(mServiceConn);
		}
		mSetupDone = false;
		mDisposed = true;
		mService = null;
		mServiceConn = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		// Unlike the other failures, calling before setup succeeded throws instead of reaching the
		// listener.
		if (!mSetupDone)
		{
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
		}
		try
		{
			// The developer payload is sent empty.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new FunyoursIabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored only after the service returned 0, so a refused buy intent leaves no pending
			// purchase.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The purchase screen answers through the Activity's onActivityResult, which has to
			// hand the result to handleActivityResult for the listener to be reached.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			listener.onIabPurchaseFinished(new FunyoursIabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			listener.onIabPurchaseFinished(new FunyoursIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Hands the purchase screen's answer to the listener of launchPurchaseFlow; false when the
	 * request code is not the purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning false lets the caller handle results of its own requests; with no purchase
		// pending, even a matching code is not claimed.
		if (requestCode != mRequestCode || mPurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result for the same request returns
		// false and the listener fires only once.
		mPurchaseListener = null;

		FunyoursIabResult result;
		Purchase purchase = null;
		// A missing Intent becomes -1002 so that data is never read; for example, RESULT_OK with
		// null data skips the next branch and ends as -1002, "Problem purchasing item."
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		// A missing RESPONSE_CODE extra counts as 0 through getResponseCode, so RESULT_OK alone is
		// enough to reach the data checks.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
		{
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			// Both extras must be present, and the JSON is parsed only after its signature checks
			// out against the app key.
			if (purchaseData == null || signature == null)
			{
				result = new FunyoursIabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			}
			else if (!verifyPurchase(purchaseData, signature))
			{
				result = new FunyoursIabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			}
			else
			{
				try
				{
					purchase = new Purchase(purchaseData, signature);
					result = new FunyoursIabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				}
				catch (JSONException e)
				{
					result = new FunyoursIabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			// A cancelled screen reports -1005 whatever response code the data carries.
			result = new FunyoursIabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		}
		else
		{
			result = new FunyoursIabResult(response, "Problem purchasing item.");
		}
		logDebug("Purchase result: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		new AsyncTask<Void, Void, Inventory>()
		{
			// Shared by doInBackground and onPostExecute: it starts as success and each error path
			// replaces it, so the listener gets the error together with whatever was collected.
			FunyoursIabResult result = new FunyoursIabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");

			@Override
			protected Inventory doInBackground(Void... params)
			{
				Inventory inv = new Inventory();
				String continueToken = null;
				try
				{
					do
					{
						// The first page is asked for with a null token; each later page passes
						// the continuation token of the page before.
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
						int response = getResponseCode(owned);
						if (response != BILLING_RESPONSE_RESULT_OK)
						{
							result = new FunyoursIabResult(response, "Error refreshing inventory (querying owned items).");
							// An error page ends the query, but purchases from earlier pages stay
							// in the returned inventory.
							return inv;
						}
						ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// The data and signature lists are read in step, by index.
						for (int i = 0; i < dataList.size(); ++i)
						{
							// A purchase whose signature fails is left out without changing the
							// result, so it simply does not appear.
							if (verifyPurchase(dataList.get(i), signatureList.get(i)))
							{
								inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
							}
						}
						// The loop stops when the service gives no token or an empty one.
						continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
					}
					while (continueToken != null && !continueToken.isEmpty());
				}
				catch (RemoteException e)
				{
					result = new FunyoursIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				catch (JSONException e)
				{
					result = new FunyoursIabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				return inv;
			}

			@Override
			protected void onPostExecute(Inventory inv)
			{
				// After dispose the listener is skipped, although the query has run.
				if (!mDisposed)
				{
					listener.onQueryInventoryFinished(result, inv);
				}
			}
		}.execute();
	}

	// listener 可為 null
	public void consumeAsync(final List<String> tokens, final OnConsumeFinishedListener listener)
	{
		new AsyncTask<Void, Void, List<FunyoursIabResult>>()
		{
			@Override
			protected List<FunyoursIabResult> doInBackground(Void... params)
			{
				List<FunyoursIabResult> results = new ArrayList<FunyoursIabResult>();
				// One result per token, in the same order, so results.get(i) belongs to
				// tokens.get(i); a RemoteException on one token is recorded and the rest are still
				// tried. An empty list gives an empty result list.
				for (String token : tokens)
				{
					try
					{
						int response = mService.consumePurchase(3, mContext.getPackageName(), token);
						results.add(new FunyoursIabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + token));
					}
					catch (RemoteException e)
					{
						results.add(new FunyoursIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + token));
					}
					logDebug(results.get(results.size() - 1).toString());
				}
				return results;
			}

			@Override
			protected void onPostExecute(List<FunyoursIabResult> results)
			{
				if (listener != null)
				{
					listener.onConsumeFinished(tokens, results);
				}
			}
		}.execute();
	}

	// 以 App 的公鑰驗證 Google Play 的簽名（SHA1withRSA）
	boolean verifyPurchase(String signedData, String signature)
	{
		try
		{
			// The public key is decoded from mSignatureBase64 on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			// Any exception, such as an undecodable key or a null signature, is logged and counts
			// as a failed check, so callers only ever see true or false.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	int getResponseCode(Bundle b)
	{
		// A null Bundle or a missing RESPONSE_CODE counts as 0; the value is read through Number,
		// so both Integer and Long work.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null)
		{
			return BILLING_RESPONSE_RESULT_OK;
		}
		return ((Number) o).intValue();
	}

	void logDebug(String msg)
	{
		if (mDebugLog)
		{
			Log.d(TAG, msg);
		}
	}
}
