/*
 * Holds two fixed counts: the total item count and the interstitial ad interval.
 */
package com.lantevia.adab.zaindagi.util;

public class AppConstants {

	public static final int TOTAL_ITEMS_COUNT = 50;
	public static final int INTERSTITIAL_AD_INTERVAL = 5;
}
