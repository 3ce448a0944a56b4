// Stand-in for the SDK's YourCraftProfile: online services (sign-in, sync, scores, billing, more games) are unavailable.
package com.jalrorel.sdk;

public abstract class YourCraftProfile extends PlayerProfile {
	// State that purchaseProduct reports; 0 would mean purchased. Only a test sets it.
	public static int purchaseState = 1;

	public boolean isLoggedIn() {
		return false;
	}

	public String getYourCraftLogin() {
		return null;
	}

	// always answered as a cancel by the user
	public void authorizationFormAsync(Object tag) {
		onAuthorizationFormResult(tag, new YourCraftException("sign-in unavailable", true, false));
	}

	public void syncToServerAsync(Object tag) {
		onSyncToServerResult(tag, new YourCraftException("sync unavailable", false, false));
	}

	public void getServerScoresAsync(String table, int a, int b, int c, int d, Object tag) {}

	public boolean isMoreGamesURLAvailable() {
		return false;
	}

	public void openMoreGamesURL() {}

	public boolean isExternalNetworkURLAvailable(int network) {
		return false;
	}

	public boolean isProductSupported(int product) {
		return false;
	}

	public void purchaseProduct(int product) {
		onPurchaseStateChanged(product, purchaseState, 0);
	}

	protected void onAuthorizationFormResult(Object tag, YourCraftException yce) {}

	protected void onSyncToServerResult(Object tag, YourCraftException yce) {}

	protected void onPurchaseStateChanged(int product, int state, int code) {}
}
