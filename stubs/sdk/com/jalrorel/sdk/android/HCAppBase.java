// Stand-in for the SDK's HCAppBase: the app object that the AppCtrl host Activity creates and drives.
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HCAppBase {
	Activity host;

	public Activity getContext() {
		return host;
	}

	protected void onCreate(Bundle savedInstanceState) {}

	protected void onStart() {}

	protected void onResume() {}

	protected void onPause() {}

	protected void onStop() {}

	protected void onDestroy() {}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	// true when the app handled the back press itself
	public boolean onBackPressed() {
		return false;
	}
}
