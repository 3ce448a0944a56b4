// Stand-in for the wrapper's util.Utils: exit finishes the host Activity (never System.exit).
package com.buongiorno.wrapper.util;

import android.app.Activity;

import com.jalrorel.sdk.android.AppCtrl;

public class Utils {
	// Called on every frame while the engine exits, so repeated calls do nothing more.
	public static void exit(int code) {
		if (!(AppCtrl.context instanceof Activity)) {
			return;
		}
		final Activity host = (Activity) AppCtrl.context;
		host.runOnUiThread(new Runnable() {
			public void run() {
				if (!host.isFinishing()) {
					host.finish();
				}
			}
		});
	}
}
