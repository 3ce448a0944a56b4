/*
 * Process-wide static holders for the main activity, context, view and bundle, plus helpers for
 * URLs, SMS logging and JVM properties; MG_VIEW.onCreate assigns context and mainView.
 */
package com.mg.engine.drivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.buongiorno.wrapper.StartActivity;

public class MG_SYSTEM
{
	public static Activity mainActivity = null;
	public static Context context = null;
	public static MG_ABSTRACT_VIEW mainView = null;
	public static Bundle bundleApp = null;

	/**
	 * Runs on a new thread so the caller returns at once. Any exception from parsing or starting
	 * the activity is swallowed, so a bad URL fails silently.
	 */
	public static void openURL(final String url){
		MG_LOG.Print("openURL: " + url);
		Thread openThread = new Thread() 
		{
			public void run()
			{
				try{
					Uri uri = Uri.parse(url);
					StartActivity.startActivity(MG_HCVIEW.mainActivity, new Intent(Intent.ACTION_VIEW, uri));
				}catch(Exception e){};
			}
		};
		openThread.start();
	}
	
	public static void sendSMS(String sms_num, String sms_text){
		MG_LOG.Print("sendSMS: " + sms_num + ", " + sms_text);
	}

	public static String getProperty(String id)
	{
		return System.getProperty(id);
	}
}
