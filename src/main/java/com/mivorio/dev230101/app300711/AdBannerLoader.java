/*
 * Tracks every banner it creates in a weak set, so pauseAds and resumeAds can reach them all
 * without keeping the banners of closed screens alive.
 */
package com.mivorio.dev230101.app300711;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev230101.app300711.ads.AdSize;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import standin.ads.AdLayer;

/**
 * Places banners in the screens' ad containers once the ad layer is ready, and pauses and resumes
 * them around an interstitial.
 */
public final class AdBannerLoader
{
	/**
	 * Weak keys: a banner that has been dropped from its container and is no longer referenced
	 * leaves the set by itself, without explicit removal.
	 */
	private static final Set<AdLayer.Banner> banners = Collections.newSetFromMap(new WeakHashMap<AdLayer.Banner, Boolean>());

	/**
	 * Puts one banner of the given size in the container, in place of an earlier one.
	 */
	public static void loadBanner(Activity activity, LinearLayout container, AdSize size)
	{
		// Before the ad layer is ready, this leaves the container untouched; AdsTest sees the
		// banner only after the layer becomes ready.
		if (!AdLayer.isReady(activity)) return;
		AdLayer.Banner banner = new AdLayer.Banner(activity, size.width, size.height);
		// Clearing first keeps a single banner per container when this runs again for the same
		// screen.
		container.removeAllViews();
		container.addView(banner);
		banners.add(banner);
	}

	static void pauseAds()
	{
		for (AdLayer.Banner banner : banners) banner.pause();
	}

	public static void resumeAds()
	{
		for (AdLayer.Banner banner : banners) banner.resume();
	}
}
