package com.tallaza.sop;

import android.content.Context;

/**
 * Image loader of the category screens; they create one and load no images through it yet.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
