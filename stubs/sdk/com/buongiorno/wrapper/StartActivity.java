// Stand-in for the wrapper's StartActivity: starts an intent from the host Activity.
package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Intent;

public class StartActivity {
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
