/*
 * Both switches are compile-time constants: prefersChooser always returns true and hasFallback
 * always returns false. showFallback shows the failed_to_set_wallpaper string as a long toast over
 * the given activity.
 */
package com.mivorio.dev230101.app300711;

import android.app.Activity;
import android.widget.Toast;

/**
 * How a photo is set as wallpaper: through the "set as" chooser, and when no activity takes it,
 * by writing the wallpaper directly unless a fallback is shown instead.
 */
public class WallpaperSupport
{
	private static final boolean chooserPreferred = true;
	private static final boolean fallbackShown = false;

	public static boolean prefersChooser()
	{
		return chooserPreferred;
	}

	public static boolean hasFallback()
	{
		return fallbackShown;
	}

	public static void showFallback(Activity activity)
	{
		Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
