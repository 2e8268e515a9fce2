/*
 * Keeps one interstitial helper per application context and starts every screen through it, so a
 * ready interstitial can come first. start hands the helper a Runnable that starts the intent.
 * When showAdThenRun reports an ad, showAd puts that ad over the calling activity, and AdsTest
 * shows the screen then starts only once the ad's dialog is closed.
 */
package com.mivorio.dev230101.app300711;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens, with an interstitial ad in front when one is ready.
 */
public final class ActivityLauncher
{
	private static InterstitialHelperBase interstitialHelper;

	/**
	 * The app's one interstitial helper, created with the app's context.
	 */
	static InterstitialHelperBase getInterstitialHelper(Context context)
	{
		// A new helper is built whenever the application context differs from the one the current
		// helper stored in the base class.
		if (interstitialHelper == null || InterstitialHelperBase.appContext != context.getApplicationContext())
		{
			interstitialHelper = new InterstitialHelper(context);
		}
		return interstitialHelper;
	}

	public static void start(final Activity activity, final Intent intent)
	{
		InterstitialHelperBase helper = getInterstitialHelper(activity);
		boolean adShown = helper.showAdThenRun(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
		if (adShown) helper.showAd(activity);
	}
}
