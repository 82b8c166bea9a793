/*
 * Keeps a purchase's raw JSON and signature unchanged, and reads its SKU and token from the JSON
 * once, in the constructor.
 */
package IAB;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play gives it: its JSON and the signature of that JSON.
 */
public class Purchase
{
	String mSku;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Throws JSONException if the text is not a JSON object; a missing productId gives an
		// empty SKU.
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		// The token comes from "token", else from "purchaseToken", else it is empty.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku()
	{
		return mSku;
	}

	public String getToken()
	{
		return mToken;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	@Override
	public String toString()
	{
		return "PurchaseInfo:" + mOriginalJson;
	}
}
