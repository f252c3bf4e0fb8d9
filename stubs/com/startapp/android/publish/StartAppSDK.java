// Stand-in for the StartApp ad SDK: reaches no network and shows nothing, only logs the call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	/**
	 * Ignores returnAds, which the real SDK uses for return ads.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartApp", "init " + developerId + " " + appId);
	}
}
