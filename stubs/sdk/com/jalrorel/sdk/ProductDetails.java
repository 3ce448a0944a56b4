// Stand-in for the SDK's ProductDetails: store price data (never filled, billing is not rebuilt).
package com.jalrorel.sdk;

public class ProductDetails {
	public String priceAmount;
	public String priceCurrencyCode;
}
