/*
 * Load callback that sets a drawable on an ImageView only if the view's tag is still a String
 * equal, ignoring case, to the expected one. A view reused for another image is then not
 * overwritten by a late result. The view is held through a soft reference.
 */
package com.mivorio.dev205137.app331619;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TagCheckingImageCallback implements AsyncImageLoader.LoadCallback {
	private final SoftReference<ImageView> viewRef;

	private final String expectedTag;

	public TagCheckingImageCallback(ImageView iv, String tag) {
		viewRef = new SoftReference<ImageView>(iv);
		expectedTag = tag;
	}

	@Override
	public final void onLoaded(BitmapDrawable d) {
		final ImageView iv = viewRef.get();
		if (iv != null) {
			Object tagObject = iv.getTag();
			if (tagObject != null) {
				if (tagObject instanceof String) {
					String tag = (String) tagObject;
					if (tag != null ? tag
							.equalsIgnoreCase(expectedTag) : true) {
						iv.setImageDrawable(d);
						// Clearing the tag makes any later callback for this view fail the tag
						// check.
						iv.setTag(null);
					}
				}
			}
		}
	}
}
