/*
 * Keeps one process-wide loader, built on the application context so that it holds no activity.
 * loadDrawable answers from a map keyed by asset path when it can. Otherwise it asks Glide to
 * decode the asset, and on the main thread, where Glide delivers results, it stores the drawable
 * and passes it to the callback.
 */
package com.mivorio.dev230101.app300711;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's photos from assets: from the memory cache at once, else decoded in the
 * background by Glide and handed to the callback.
 */
public class CaptionHelper
{
	private static CaptionHelper instance;

	private final Context context;
	/**
	 * Package-private so the tests can remove an entry and force a fresh load.
	 */
	final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();

	private CaptionHelper(Context context)
	{
		this.context = context;
	}

	public static synchronized CaptionHelper getInstance(Context context)
	{
		// The first caller's context decides; contexts passed later are ignored.
		if (instance == null) instance = new CaptionHelper(context.getApplicationContext());
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset path, or null after starting its load.
	 */
	public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback)
	{
		BitmapDrawable cached = cache.get(path);
		// On a hit the callback is never used, which is why BrowseTest can pass null here.
		if (cached != null) return cached;

		Glide.with(context).load("file:///android_asset/" + path).asBitmap().into(new SimpleTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
			{
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				cache.put(path, drawable);
				callback.imageLoaded(drawable);
			}
		});
		// Null means the callback gets the drawable later; two misses for the same path before the
		// first load lands start two loads.
		return null;
	}
}
