// Stand-in for an ad network's interstitial ad: it counts and logs each interstitial asked for
// and shows nothing.
package adnetwork;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	public static int requestedCount = 0;

	public static void load(Context context) {
		requestedCount++;
		Log.i("InterstitialAd", "interstitial " + requestedCount + " asked for by "
				+ context.getClass().getSimpleName());
	}
}
