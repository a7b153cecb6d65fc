/*
 * Loads the page named by the "selectedDesignImageName" extra from assets/images into a
 * ZoomableImageView. The share button maps the view's bounds back through the inverse image matrix
 * to find which page pixels show, crops them, and writes them as a JPEG with the same name into
 * the cache folder. It then offers a content URI whose last segment is that name through a
 * chooser, which is how ImagesProvider finds the file.
 */
package com.lantevia.adab.zaindagi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lantevia.adab.zaindagi.views.ZoomableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Share crops the page to the part framed with pinch and drag, and offers it to other apps.
 */
public class CroperActivity extends BaseActivity {

	ZoomableImageView croperImageView;
	Bitmap selectedPage;
	String selectedDesignImageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.croper);
		selectedDesignImageName = getIntent().getStringExtra("selectedDesignImageName");
		croperImageView = findViewById(R.id.croperImageView);
		try (InputStream istr = getAssets().open("images/" + selectedDesignImageName)) {
			selectedPage = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			// If the asset cannot be opened, the exception is only printed and selectedPage stays
			// null.
			e.printStackTrace();
		}
		croperImageView.setImageBitmap(selectedPage);

		findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareCroppedPage();
			}
		});
	}

	void shareCroppedPage() {
		// The part that shows: the view's bounds in the page's own pixels.
		Matrix viewToPage = new Matrix();
		// The image matrix takes page pixels to view pixels, so its inverse takes the view's
		// corners back into page pixels.
		croperImageView.getImageMatrix().invert(viewToPage);
		RectF shown = new RectF(0, 0, croperImageView.getWidth(), croperImageView.getHeight());
		viewToPage.mapRect(shown);
		Rect crop = new Rect();
		shown.round(crop);
		// intersect clips crop to the page in place. For example, a 200x280 page fitted by height
		// into a wider view maps back to a rectangle running past both sides, which is clipped to
		// 0..200 by 0..280. If nothing overlaps, sharing stops here.
		if (!crop.intersect(0, 0, selectedPage.getWidth(), selectedPage.getHeight()))
			return;
		Bitmap croppedPage = Bitmap.createBitmap(selectedPage, crop.left, crop.top,
				crop.width(), crop.height());
		try {
			FileOutputStream fOut = new FileOutputStream(new File(getCacheDir(),
					selectedDesignImageName));
			croppedPage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Intent theIntent = new Intent(Intent.ACTION_SEND);
		theIntent.setType("image/jpeg");
		theIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
				"content://com.lantevia.adab.zaindagi/images/" + selectedDesignImageName));
		theIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		// Lets the app that receives the intent read the URI without holding its own permission.
		theIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(theIntent, "Share page using..."));
	}
}
