/*
 * Shows one numbered page image at a time from the bundled assets, with next and previous buttons
 * that wrap around, a wheel picker for jumping to any page, and a button that passes the current
 * image name to CroperActivity. The current page lives in selectedDesignId, is saved with setKey
 * and restored with getKey, and the file name is always that number plus ".jpg". Page changes
 * decode the asset on a worker thread, then post to mHandler to set the image, save the page,
 * update the title and hide the loading indicator. The navigation and share buttons do nothing
 * while isOnLine() is false.
 */
package com.lantevia.adab.zaindagi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevia.adab.zaindagi.util.AppConstants;
import com.lantevia.adab.zaindagi.views.ZoomableImageView;
import com.lantevia.adab.zaindagi.widget.wheel.WheelView;
import com.lantevia.adab.zaindagi.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DesignDetailsActivity extends BaseActivity {

	ZoomableImageView detailsImageView;
	ImageView nextIV, prevIV;
	private ImageView shareIV,gotoIV;
	/**
	 * A 1-based page number. It defaults to 1 when no page is stored, and the wrap logic keeps it
	 * between 1 and totalPagesCount.
	 */
	int selectedDesignId = 1;
	WebView detailsWebView = null;
	int totalPagesCount = 0;
	private String TAG = "Design Details";
	String selectedCategory;
	String selectedDesignImageName;
	/**
	 * Wheel labels built in initWheel. Index i holds "Page # " + (i + 1), so wheel index 0 is page
	 * 1.
	 */
	String[] pageNums = null;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_details);
		// The stored value is a string. parseInt throws if it is not a plain integer.
		if (getKey("selectedDesignId") != null) {
			selectedDesignId = Integer
					.parseInt(getKey("selectedDesignId"));
			System.out.println("Selected Design Id From Preferences : "
					+ selectedDesignId);
		}
		// We name the static images like 1.jpg, 2.jpg ..3.jpg
		selectedDesignImageName = selectedDesignId + ".jpg";

		// Upper bound for the next and previous wrap-around.
		totalPagesCount = AppConstants.TOTAL_ITEMS_COUNT;
		updateScreenTitle("Page # " + selectedDesignId);

		detailsImageView = findViewById(R.id.detailsImageView);
		nextIV = findViewById(R.id.nextIV);
		prevIV = findViewById(R.id.prevIV);
		shareIV = findViewById(R.id.shareIV);
		gotoIV = findViewById(R.id.gotoIV);
		
		gotoIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isOnLine())
					return;
				gotoPage();
			}
		});

		shareIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOnLine())
					return;
				Intent croperActIntent = new Intent(DesignDetailsActivity.this,
						CroperActivity.class);
				croperActIntent.putExtra("selectedDesignImageName",
						selectedDesignImageName);
				startActivity(croperActIntent);
			}
		});

		nextIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOnLine())
					return;
				// The loading indicator is shown here on the click thread. It is hidden later by
				// the runnable that loadPageDataInImageView posts.
				showLoadingWithMessage(true, "Loading...");
				Thread workerThread = new Thread(){
				  public void run() {
					// Locks on the activity so that two quick taps on next or previous cannot
					// interleave the page change and the file name update.
					synchronized (DesignDetailsActivity.this) {
						// With 50 pages, next on page 49 gives 50, and next on page 50 wraps to 1.
						if (selectedDesignId < totalPagesCount) {
							selectedDesignId++;
						} else {
							selectedDesignId = 1;
						}
						selectedDesignImageName = selectedDesignId + ".jpg";
						loadPageDataInImageView();
					}
				  }
				};
				workerThread.start();
			
			}
		});

		prevIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOnLine())
					return;
				showLoadingWithMessage(true, "Loading...");
				Thread workerThread = new Thread(){
				  public void run() {
					synchronized (DesignDetailsActivity.this) {
						// Wraps backward, so "previous" on page 1 goes to the last page,
						// totalPagesCount.
						if (selectedDesignId > 1) {
							selectedDesignId--;
						} else {
							selectedDesignId = totalPagesCount;
						}
						selectedDesignImageName = selectedDesignId + ".jpg";
						loadPageDataInImageView();
					}
				  } 
				};
				workerThread.start();
			} 
		});

		loadPageDataInImageView();
		initWheel();
	}

	
	/**
	 * The asset is decoded on the calling thread, which is a worker thread for button taps and the
	 * UI thread in onCreate. Views are touched only inside the runnable posted to mHandler.
	 * Nothing happens while offline.
	 */
	void loadPageDataInImageView() {
			if (isOnLine()) {
			
				// This is null if the asset cannot be opened or decoded. setImageBitmap(null) then
				// clears the view.
				final  Bitmap selectedPage = getBitmapFromAsset("images/"
							+ selectedDesignImageName);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						detailsImageView.setImageBitmap(selectedPage);
						// Saving the page here lets the next onCreate reopen at the same page.
						setKey("selectedDesignId", ""
								+ selectedDesignId);
						updateScreenTitle("Page # " + selectedDesignId);
						hideLoading();
						// With an interval of 5, pages 5, 10, 15 and so on each load an
						// interstitial ad.
						if (selectedDesignId % AppConstants.INTERSTITIAL_AD_INTERVAL == 0) {
							loadInterstitialAd();
						}
						
					}
				});
			
		}
	}

	/**
	 * Sends a content URI for the current image name under the app's authority with ACTION_SEND,
	 * offering it through a chooser. Any exception is only printed.
	 */
	@SuppressLint("NewApi")
	void shareContent() {
		try {
			// parse the image URI
			Uri theUri = Uri.parse("content://com.lantevia.adab.zaindagi/images/"
					+ selectedDesignImageName);

			// Create an intent to share the image
			Intent theIntent = new Intent(android.content.Intent.ACTION_SEND);
			theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			theIntent.setType("vnd.android.cursor.item/email");
			theIntent.putExtra(Intent.EXTRA_STREAM, theUri);
			theIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.app_name));
			theIntent
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							Html.fromHtml("I like following Page from Android Application <a href=\"https://play.google.com/store/apps/details?id=com.lantevia.adab.zaindagi\">\""
									+ getResources().getString(R.string.app_name)
									+ "\"</a> Developed by <a href=\"https://play.google.com/store/apps/developer?id=Placeholder Apps Ltd\">Placeholder Apps Ltd</a>"));
			theIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "" });
			startActivity(Intent.createChooser(theIntent,
					"Send mail using..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Try-with-resources closes the asset stream. The result is null if opening fails, and
	 * decodeStream can also return null for data it cannot decode.
	 */
	private Bitmap getBitmapFromAsset(String strName) {
		Bitmap bitmap = null;
		try (InputStream istr = getAssets().open(strName)) {
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}



	/**
	 * Writes the current page to a folder named after the app. The folder goes under the public
	 * Pictures directory when external storage is mounted writable, and under the download cache
	 * directory otherwise. It returns true unless an exception is thrown, and both branches show
	 * the same message.
	 */
	private boolean writePhotoBitmapIntoSDcard() {
		try {
			Bitmap b = getBitmapFromAsset("images/" + selectedDesignImageName);
			boolean mExternalStorageWriteable;
			boolean mExternalStorageAvailable;
			String state = Environment.getExternalStorageState();
			// A read-only mount counts as not writable, so it falls through to the download cache
			// branch.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} else {
				// Something else is wrong. It may be one of many other states,
				// but all we need
				// to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}

			if (mExternalStorageAvailable && mExternalStorageWriteable) {
				// create a File object for the parent directory
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				saveFile(path, b);
				showDialog("Image downloaded and Saved to \""
						+ getResources().getString(R.string.app_name)
						+ "\" directory successfully.");
			} else {
				File path = Environment.getDownloadCacheDirectory();
				saveFile(path, b);
				showDialog("Image downloaded and Saved to \""
						+ getResources().getString(R.string.app_name)
						+ "\" directory successfully.");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}


	/**
	 * Creates path/app name if needed and replaces any file with the current image name. It then
	 * writes the bitmap as JPEG at quality 100 and asks the media scanner to index the new file. A
	 * null bitmap throws here, and the caller catches it.
	 */
	void saveFile(File path, Bitmap bmp) throws Exception {
		final String file_path = path.getAbsolutePath() + "/"
				+ getString(R.string.app_name);
		File dir = new File(file_path);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, selectedDesignImageName);
		// Deleting first means the file is always written fresh rather than appended to.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fOut = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		fOut.flush();
		fOut.close();
		// Scanning is asynchronous. The callback only logs the folder path and the URI it
		// received.
		MediaScannerConnection.scanFile(this,
				new String[] { file.toString() },
				null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + file_path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back finishes this activity directly and reports the key as handled. Every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	///   Wheel Picker Region Start/////
	
	
	// GotoPage Pop Up Region Start/////
	
	void gotoPage() {
		// This label must match a wheel entry exactly, as built in initWheel, or getItemIndex will
		// not find it.
		prepopulateValue("Page # "+selectedDesignId);
		showWheelLayout();
	}
	/**
	 * Builds the page labels, fills the wheel and wires its save and cancel buttons. It runs once
	 * in onCreate, and gotoPage depends on it because prepopulateValue looks up labels in this
	 * adapter.
	 */
	private void initWheel() {
		final WheelView wheel = findViewById(R.id.wheel1);
		pageNums = getValuesBetweenRange(1,
				AppConstants.TOTAL_ITEMS_COUNT, "Page # ");
		setWheelTitle("Goto Page");
		setWheelSubTitle1("");
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				pageNums);
		adapter.setTextSize(26);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(10);
		// The wheel starts at page 1. gotoPage moves it to the current page each time it is
		// opened.
		wheel.setCurrentItem(0);
		findViewById(R.id.saveWheelBtn)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The wheel position indexes pageNums directly. Index 4, for example,
						// gives "Page # 5".
						String selectedPageNumTxt = pageNums[getWheelValue(R.id.wheel1)];
						System.out.println("selectedPageNumTxt : "+selectedPageNumTxt);
						// Strips the same "Page # " prefix used in initWheel. If either side
						// changes alone, parseInt will throw.
						selectedDesignId = Integer.parseInt(selectedPageNumTxt.replace("Page # ", ""));
						System.out.println("selectedDesignId : "+selectedDesignId);
						hideWheelLayout(false);
						// The overlay is hidden on the UI thread before the worker decodes the
						// chosen page. No loading indicator is shown for this path.
						Thread workerThread = new Thread(){
						  public void run() {
								selectedDesignImageName = selectedDesignId + ".jpg";
								loadPageDataInImageView();
						  } 
						};
						workerThread.start();
					}
				});
		findViewById(R.id.cancelWheelBtn)
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only hides the overlay and leaves selectedDesignId unchanged.
				hideWheelLayout(false);

			}
		});
	}

	private WheelView getWheel(int id) {
		return findViewById(id);
	}

	private int getWheelValue(int id) {
		return getWheel(id).getCurrentItem();
	}

	void showWheelLayout() {
		findViewById(R.id.wheelLayout).setVisibility(View.VISIBLE);
	}

	void hideWheelLayout(boolean cancelled) {
		findViewById(R.id.wheelLayout).setVisibility(View.GONE);

	}

	void setWheelTitle(String title) {
		((TextView) findViewById(R.id.wheelTitle)).setText(title);
	}

	void setWheelSubTitle1(String subTitle) {
		((TextView) findViewById(R.id.wheelSubTitle1)).setText(subTitle);
	}
	
	/**
	 * Both ends are inclusive, so (1, 3, "Page # ") gives "Page # 1", "Page # 2", "Page # 3". If
	 * start is greater than end, the array is empty, and a null prefix gives bare numbers.
	 */
	public String[] getValuesBetweenRange(int start, int end, String prefix) {
		List<String> valuesArray = new ArrayList<String>();
		for (int i = start; i <= end; i++) {
			if (prefix != null)
				valuesArray.add(prefix + i);
			else
				valuesArray.add("" + i);
		}
		return valuesArray.toArray(new String[valuesArray.size()]);

	}

	/**
	 * A null value leaves the wheel position unchanged. Otherwise the label's adapter index
	 * becomes the current item.
	 */
	public void prepopulateValue(String initialValue) {
		if (initialValue != null) {
			System.out.println("Prepopulating initial value = " + initialValue);
			int ind1 = getWheel(R.id.wheel1).getViewAdapter().getItemIndex(
					initialValue);
			getWheel(R.id.wheel1).setCurrentItem(ind1);
		}
	}
	
	// GotoPage Pop Up Region End/////

}
