/*
 * Holds verified purchases keyed by SKU in insertion order; the billing helper fills it, and
 * toString turns it into text.
 */
package IAB;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The purchases that the player owns, by SKU.
 */
public class Inventory
{
	Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase p)
	{
		// A second purchase with the same SKU replaces the first but keeps its place in the order.
		mPurchaseMap.put(p.getSku(), p);
	}

	// 每行一筆：originalJson;signature
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Purchase p : mPurchaseMap.values())
		{
			if (sb.length() > 0)
			{
				sb.append('\n');
			}
			sb.append(p.getOriginalJson()).append(';').append(p.getSignature());
		}
		return sb.toString();
	}
}
