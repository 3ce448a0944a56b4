// Stand-in for the SDK's YourCraftException: the error handed to online-service callbacks.
package com.jalrorel.sdk;

public class YourCraftException extends Exception {
	private final boolean userCanceled;
	private final boolean notPermitted;

	public YourCraftException(String message, boolean userCanceled, boolean notPermitted) {
		super(message);
		this.userCanceled = userCanceled;
		this.notPermitted = notPermitted;
	}

	public boolean isUserCanceled() {
		return userCanceled;
	}

	public boolean isNotPermitted() {
		return notPermitted;
	}
}
