/*
 * Keeps zoom and pan in a single Matrix and pushes each change into the view with setImageMatrix.
 * fitToView resets that matrix to scale the whole drawable into the view and centre it whenever a
 * bitmap is set or the size changes, so any zoom is lost then. Each touch event goes first to the
 * scale detector, whose onScale scales around the fingers' focus point; a one-finger move then
 * translates by the distance since the previous event.
 */
package com.lantevia.adab.zaindagi.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image fitted at first; pinch zooms and one finger drags, through the image matrix.
 */
public class ZoomableImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The tracked finger's position at the previous event, in view pixels.
	 */
	private float lastX, lastY;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fitToView();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		fitToView();
	}

	private void fitToView() {
		Drawable drawable = getDrawable();
		// Before the first layout the width is zero, so fitting waits for onSizeChanged.
		if (drawable == null || getWidth() == 0)
			return;
		matrix.setRectToRect(
				new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Only one-finger moves pan, so a pinch scales without also sliding the page.
		if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// When the first finger lifts, the one left goes on from where it is.
		int pointerIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
				&& event.getActionIndex() == 0 ? 1 : 0;
		// Updated on every event, DOWN included, so the first move is measured from where the
		// finger landed.
		lastX = event.getX(pointerIndex);
		lastY = event.getY(pointerIndex);
		return true;
	}
}
