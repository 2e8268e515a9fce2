/*
 * wallpaperDisabled is a compile-time constant, so isWallpaperDisabled always returns false.
 */
package com.mivorio.dev230101.app300711;

/**
 * Settings of this build of the app.
 */
public class MarketLauncher
{
	private static final boolean wallpaperDisabled = false;

	public static boolean isWallpaperDisabled()
	{
		return wallpaperDisabled;
	}
}
