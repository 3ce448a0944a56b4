/*
 * Static helpers that vibrate the device and open a web page through MG_SYSTEM.context.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

public class MG_SYSTEM_DRIVER
{
	public static Vibrator vibrator = null;
	public static boolean EnableVibro;

	public static void Vibro()
	{
		// Default pulse of 250 ms.
		Vibro(250);
	}
	
	/**
	 * Does nothing unless EnableVibro is set. The Vibrator service is looked up on first use and
	 * cached.
	 */
	public static void Vibro(int duration_in_ms)
	{
		if(EnableVibro)
		{
			if (null == vibrator) 
				vibrator = (Vibrator)MG_SYSTEM.context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(duration_in_ms);
		}
	};
	
	public static void ShowBrowser(String URL)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(URL));
		MG_SYSTEM.context.startActivity(i);
	}
}
