/*
 * Drives DesignDetailsActivity and CroperActivity under Robolectric with native graphics, so real
 * bitmaps decode and compare pixel by pixel. Each test stores a page number under
 * "selectedDesignId", launches the reader through the package's launch intent, then clicks icons.
 * assertPage checks the title, the stored preference and the bitmap shown together. Zoom and drag
 * are checked by mapping the drawable's bounds through the image matrix, and sharing by reading
 * back, through the content resolver, the JPEG behind the URI in the chooser's intent. Ad requests
 * are read from InterstitialAd's static counter.
 */
package com.lantevia.adab.zaindagi;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.IOException;

import adnetwork.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

	/**
	 * The application context, so the preferences written here are the ones the activities read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void opensOnTheSavedPageOrPageOne() throws IOException {
		// With no page stored, the reader opens on page 1.
		assertPage(launch(null), 1);
		assertPage(launch("7"), 7);
	}

	@Test
	public void nextWrapsAfterTheLastPage() throws Exception {
		// Page 49 steps to 50, then wraps to 1.
		DesignDetailsActivity activity = launch("49");
		click(activity, R.id.nextIV, 50);
		click(activity, R.id.nextIV, 1);
	}

	@Test
	public void previousWrapsBeforePageOne() throws Exception {
		DesignDetailsActivity activity = launch("2");
		click(activity, R.id.prevIV, 1);
		click(activity, R.id.prevIV, 50);
	}

	@Test
	public void gotoShowsThePageChosenInThePicker() throws Exception {
		DesignDetailsActivity activity = launch("7");
		activity.findViewById(R.id.gotoIV).performClick();
		assertEquals("Goto Page", ((TextView) activity.findViewById(R.id.wheelTitle)).getText());
		ListView wheel = activity.findViewById(R.id.wheel1);
		// The picker opens with the current page checked, and its labels read "Page # n".
		assertEquals("Page # 7", wheel.getItemAtPosition(wheel.getCheckedItemPosition()));
		// Position 11 is "Page # 12", as the save below shows.
		wheel.performItemClick(null, 11, 11);
		click(activity, R.id.saveWheelBtn, 12);
		assertEquals(View.GONE, activity.findViewById(R.id.wheelLayout).getVisibility());
	}

	@Test
	public void cancelClosesThePickerAndKeepsThePage() throws Exception {
		DesignDetailsActivity activity = launch("7");
		activity.findViewById(R.id.gotoIV).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wheelLayout).getVisibility());
		((ListView) activity.findViewById(R.id.wheel1)).performItemClick(null, 11, 11);
		// Cancel leaves page 7 even though another row was chosen.
		click(activity, R.id.cancelWheelBtn, 7);
		assertEquals(View.GONE, activity.findViewById(R.id.wheelLayout).getVisibility());
	}

	@Test
	public void pinchZoomsAroundTheFingersAndOneFingerDrags() {
		ImageView page = launch(null).findViewById(R.id.detailsImageView);
		RectF fitted = shownRect(page);
		// The fitted page fills the view's height and is centred both ways, as ScaleToFit.CENTER
		// does for a page taller in proportion than the view.
		assertEquals(page.getHeight(), fitted.height(), 0.5f);
		assertEquals(page.getWidth() / 2f, fitted.centerX(), 0.5f);
		assertEquals(page.getHeight() / 2f, fitted.centerY(), 0.5f);

		pinchOut(page, 160, 100);
		RectF zoomed = shownRect(page);
		assertTrue(zoomed.width() > fitted.width() * 1.2f);
		// The fraction of the page above the fingers' line y = 100 is unchanged, so zoom keeps the
		// point under the fingers in place.
		assertEquals((100 - fitted.top) / fitted.height(), (100 - zoomed.top) / zoomed.height(), 0.01f);

		// DOWN at x = 100 sets the last position, so the move to 130 shifts the page 30 pixels
		// right.
		page.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(obtain(0, 0, ACTION_MOVE, 130, 100, 0));
		assertEquals(zoomed.left + 30, shownRect(page).left, 0.01f);
	}

	@Test
	public void shareOffersThePageThroughTheProvider() throws IOException {
		CroperActivity croper = openCroperOnPage12();
		assertTrue(showsPage(croper.findViewById(R.id.croperImageView), 12));
		Bitmap shared = share(croper);
		// Unzoomed, clipping the view's bounds to the page keeps the whole 200x280 page.
		assertEquals("200x280", shared.getWidth() + "x" + shared.getHeight());
	}

	@Test
	public void shareAfterZoomingCropsToThePartThatShows() throws IOException {
		CroperActivity croper = openCroperOnPage12();
		ImageView page = croper.findViewById(R.id.croperImageView);
		pinchOut(page, 160, 150);
		Bitmap shared = share(croper);
		assertTrue(shared.getWidth() < 200);
		// The crop spans the view's height in page pixels: view height divided by the scale, which
		// is shown height / 280. At scale 2, a 560-pixel-tall view shares 280 page rows.
		assertEquals(page.getHeight() * 280 / shownRect(page).height(), shared.getHeight(), 1);
	}

	@Test
	public void everyFifthPageAsksForOneInterstitial() throws Exception {
		DesignDetailsActivity activity = launch("4");
		int asked = InterstitialAd.requestedCount;
		// Moving from page 4 to page 5 asks for one ad, and moving on to page 6 asks for none.
		click(activity, R.id.nextIV, 5);
		assertEquals(asked + 1, InterstitialAd.requestedCount);
		click(activity, R.id.nextIV, 6);
		assertEquals(asked + 1, InterstitialAd.requestedCount);
	}

	@Test
	public void backClosesTheReader() {
		DesignDetailsActivity activity = launch(null);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineNoPageLoadsAndTheIconsDoNothing() throws Exception {
		ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, isOnLine reports false.
		shadowOf(network).setActiveNetworkInfo(null);
		DesignDetailsActivity activity = launch(null);
		assertNull(((ImageView) activity.findViewById(R.id.detailsImageView)).getDrawable());
		for (int icon : new int[] { R.id.gotoIV, R.id.shareIV, R.id.nextIV, R.id.prevIV })
			activity.findViewById(icon).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.wheelLayout).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(network).setActiveNetworkInfo(online);
		// Once the network is back, the same activity moves from page 1 to page 2.
		click(activity, R.id.nextIV, 2);
	}

	private DesignDetailsActivity launch(String savedPage) {
		// Putting null acts as remove, and commit writes synchronously before launch reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("selectedDesignId", savedPage).commit();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Confirms the launcher entry is the reader itself.
		assertEquals(DesignDetailsActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(DesignDetailsActivity.class, launcher).setup().get();
	}

	private void click(Activity activity, int viewId, int page) throws Exception {
		activity.findViewById(viewId).performClick();
		// Idles the main looper up to 500 times, 10 ms apart, since the title may change only
		// after posted work runs.
		for (int i = 0; i < 500 && !("Page # " + page).equals(activity.getTitle().toString()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertPage(activity, page);
	}

	private void assertPage(Activity activity, int page) throws IOException {
		assertEquals("Page # " + page, activity.getTitle());
		assertEquals("" + page, PreferenceManager.getDefaultSharedPreferences(context)
				.getString("selectedDesignId", null));
		assertTrue(showsPage(activity.findViewById(R.id.detailsImageView), page));
	}

	private boolean showsPage(ImageView view, int page) throws IOException {
		// sameAs compares size, config and every pixel.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(
				BitmapFactory.decodeStream(context.getAssets().open("images/" + page + ".jpg")));
	}

	private static RectF shownRect(ImageView view) {
		// The drawable's bounds, mapped through the image matrix, give where the page sits in view
		// coordinates.
		RectF rect = new RectF(view.getDrawable().getBounds());
		view.getImageMatrix().mapRect(rect);
		return rect;
	}

	private CroperActivity openCroperOnPage12() {
		DesignDetailsActivity activity = launch("12");
		activity.findViewById(R.id.shareIV).performClick();
		// The share icon starts CroperActivity, which is then built from that recorded intent so
		// it gets the same extras.
		Intent croperIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CroperActivity.class.getName(), croperIntent.getComponent().getClassName());
		return Robolectric.buildActivity(CroperActivity.class, croperIntent).setup().get();
	}

	private Bitmap share(Activity croper) throws IOException {
		croper.findViewById(R.id.shareBtn).performClick();
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = shadowOf(croper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.lantevia.adab.zaindagi/images/12.jpg", uri.toString());
		return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
	}

	/**
	 * Puts one finger down at x - 90, adds a second at x + 90, and spreads them in steps of 20 to
	 * 150 each side, all on line y: 180 pixels apart growing to 300.
	 */
	private static void pinchOut(View view, float x, float y) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].y = at[1].y = y;
		view.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, x - 90, y, 0));
		for (int d = 90; d <= 150; d += 20) {
			at[0].x = x - d;
			at[1].x = x + d;
			// Only the first step adds the second pointer; the later steps move both.
			int action = d == 90 ? ACTION_POINTER_2_DOWN : ACTION_MOVE;
			view.dispatchTouchEvent(obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
