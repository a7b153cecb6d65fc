// Stand-in for an ad network's interstitial ad: it counts each interstitial asked for
// and shows nothing.
package adnetwork;

import android.content.Context;

public class InterstitialAd {

	public static int requestedCount = 0;

	public static void load(Context context) {
		requestedCount++;
	}
}
