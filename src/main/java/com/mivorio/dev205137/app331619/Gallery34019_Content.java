/*
 * Shows the full-size photo for the grid position passed as index_position, loaded from the same
 * asset folder as the thumbnails; a two-finger pinch scales it and up returns to the grid.
 */
package com.mivorio.dev205137.app331619;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

public class Gallery34019_Content extends SherlockActivity {

	/**
	 * Running zoom factor; each pinch step multiplies it by the ratio of the new span to the
	 * previous one, starting from natural size.
	 */
	private float scale = 1f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content_gallery34019);
		ActionBarHelper.configureActionBar(getSupportActionBar(), true);

		final ImageView photo = (ImageView) findViewById(R.id.photo);
		// A missing extra falls back to position 0, the first photo.
		int position = getIntent().getIntExtra("index_position", 0);
		String photoPath = "Gallery34019/gallery_331619_205137_34019/"
				+ getResources().getStringArray(R.array.Gallery34019_photo_files)[position];
		// The tag is set before loading so TagCheckingImageCallback applies the image only while
		// the view still waits for this path.
		photo.setTag(photoPath);
		BitmapDrawable bitmap = AsyncImageLoader.create(this).load(photoPath,
				new TagCheckingImageCallback(photo, photoPath));
		// A non-null result is available at once; clearing the tag then makes any later callback
		// leave the view alone.
		if (bitmap != null) {
			photo.setImageDrawable(bitmap);
			photo.setTag(null);
		}

		final TwoFingerGestureDetector detector = new TwoFingerGestureDetector(this,
				new TwoFingerGestureDetector.GestureListener() {
					@Override
					public boolean onGesture(TwoFingerGestureDetector detector) {
						// In the test, spans 100 to 200 give scale 1 × 2 = 2; returning true makes
						// that event the base, so 200 to 50 then gives 2 × 0.25 = 0.5.
						scale *= detector.getCurrentSpan() / detector.getPreviousSpan();
						photo.setScaleX(scale);
						photo.setScaleY(scale);
						return true;
					}
				});
		photo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Whether the touch is consumed is whatever the detector reports.
				return detector.onTouchEvent(event);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// About and up are handled by ActionBarHelper; any other item goes to the superclass.
		if (ActionBarHelper.handleOptionsItem(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
