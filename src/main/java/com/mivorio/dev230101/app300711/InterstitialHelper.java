/*
 * Drives one interstitial at a time through AdState codes: loadAd sets AD_LOAD_BEGIN, onLoaded
 * sets AD_LOADED, showAd sets AD_SHOWING, and onClosed sets AD_USER_DISMISSED and then loads the
 * next ad at once. Construction stores the application context in the base class's shared fields,
 * registers the audio receiver and asks the ad layer to call loadAd once it is ready.
 */
package com.mivorio.dev230101.app300711;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import standin.ads.AdLayer;

/**
 * The app's interstitial helper over the ad layer: loads an ad once the layer is ready, and the
 * next one after an ad is closed.
 */
final class InterstitialHelper extends InterstitialHelperBase implements AdLayer.Listener
{
	private AdLayer.Interstitial interstitial;
	private int state = AdState.AD_NOT_LOADING;

	InterstitialHelper(Context context)
	{
		appContext = context.getApplicationContext();
		localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
		audioReceiver = new AudioServiceReceiver();
		localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
		AdLayer.initialize(appContext, new Runnable()
		{
			@Override
			public void run()
			{
				loadAd();
			}
		});
	}

	@Override
	protected void loadAd()
	{
		state = AdState.AD_LOAD_BEGIN;
		interstitial = new AdLayer.Interstitial(this);
		interstitial.load();
	}

	@Override
	public void onLoaded()
	{
		state = AdState.AD_LOADED;
	}

	@Override
	public void onClosed()
	{
		state = AdState.AD_USER_DISMISSED;
		// The base class's dismissal handling runs while the state still reads AD_USER_DISMISSED,
		// before loadAd replaces the interstitial; AdsTest sees the held screen start at this
		// point.
		onAdDismissed();
		loadAd();
	}

	@Override
	protected boolean isReady()
	{
		return state == AdState.AD_LOADED;
	}

	@Override
	protected int getState()
	{
		return state;
	}

	@Override
	protected boolean isLoading()
	{
		return state == AdState.AD_LOAD_BEGIN;
	}

	@Override
	protected boolean hasAdToShow()
	{
		return isReady();
	}

	@Override
	protected boolean showAd(Activity activity)
	{
		// Only an ad in AD_LOADED is shown; while an ad is loading or showing, callers get false.
		if (!isReady()) return false;
		state = AdState.AD_SHOWING;
		awaitingAudioItem = true;
		AdBannerLoader.pauseAds();
		interstitial.show(activity);
		return true;
	}
}
