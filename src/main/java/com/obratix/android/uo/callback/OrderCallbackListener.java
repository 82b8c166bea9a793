/*
 * Receives an order's outcome: the OrderModel on success, or an ObraTixError.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.OrderModel;

public interface OrderCallbackListener {
	void onSuccess(OrderModel order);

	void onFailed(ObraTixError error);
}
