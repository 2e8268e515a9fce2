/*
 * Guards against reused views: the caller tags the view with its path before loading, and a reuse
 * retags it, so an old result meets a different tag and is dropped.
 */
package com.mivorio.dev230101.app300711;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a drawable loaded in the background on its view, unless the view's tag has moved on to
 * another path in the meantime.
 */
public class ImageLoadCallback
{
	private final ImageView imageView;
	private final String path;

	public ImageLoadCallback(ImageView imageView, String path)
	{
		this.imageView = imageView;
		this.path = path;
	}

	public void imageLoaded(BitmapDrawable drawable)
	{
		if (path.equals(imageView.getTag())) imageView.setImageDrawable(drawable);
	}
}
