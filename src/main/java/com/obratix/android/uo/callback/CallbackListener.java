/*
 * Receives the outcome of one call: a Bundle of results, or an ObraTixError.
 */
package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;

public interface CallbackListener {
	void onSuccess(Bundle bundle);

	void onFailed(ObraTixError error);
}
