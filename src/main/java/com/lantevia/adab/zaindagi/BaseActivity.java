/*
 * Gives every activity shared helpers: string settings in the default shared preferences, a check
 * for a connected active network, one progress dialog kept so it can be dismissed later, a
 * one-button alert, the window title, and a request for an interstitial ad. The handler is bound
 * to the main looper, so posted work runs on the UI thread.
 */
package com.lantevia.adab.zaindagi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import adnetwork.InterstitialAd;

public class BaseActivity extends Activity {

	protected Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds only the dialog from the latest showLoadingWithMessage call, and hideLoading dismisses
	 * that one.
	 */
	private ProgressDialog loadingDialog;

	public String getKey(String key) {
		// Returns null for a key never set or since removed.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
	}

	public void setKey(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value).apply();
	}

	public boolean isOnLine() {
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public void showLoadingWithMessage(boolean cancelable, String message) {
		loadingDialog = ProgressDialog.show(this, null, message, true, cancelable);
	}

	public void hideLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	public void updateScreenTitle(String title) {
		setTitle(title);
	}

	public void showDialog(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public void loadInterstitialAd() {
		InterstitialAd.load(this);
	}
}
