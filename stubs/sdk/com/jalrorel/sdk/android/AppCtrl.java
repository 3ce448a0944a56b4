// Stand-in for the SDK's AppCtrl: the launcher Activity that hosts the app class named by its "app_class" meta-data.
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppCtrl extends Activity {
	public static Context context;
	public static AppCtrl appcontrol;
	private HCAppBase app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appcontrol = this;
		try {
			Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			app = (HCAppBase) Class.forName(meta.getString("app_class")).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("AppCtrl: cannot create app_class", e);
		}
		app.host = this;
		app.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		app.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		app.onActivityResult(requestCode, resultCode, data);
	}

	// The back key normally reaches the engine through the focused GLGameView, which consumes it,
	// so only a back press the view did not take lands here.
	@Override
	public void onBackPressed() {
		if (!app.onBackPressed()) {
			finish();
		}
	}

	// true would hold the logo screen
	public boolean getNeedWhile() {
		return false;
	}
}
