/*
 * Stores an ID when init runs. start, stop and logEvent check the inited flag and do nothing else.
 */
package com.mg.engine.drivers;

public class MG_ANALYTICS {
	private static boolean inited = false;
	private static String aID;

	public static void init (String _aID) {
		aID = _aID;
		inited = true;
	}
	public static void start() {
		if (!inited) return;
	}
	
	public static void stop() {
		if (!inited) return;
	}
	
	public static void logEvent(String eventName) {
		if (!inited) return;		
	}
}
