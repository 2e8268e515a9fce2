/*
 * Base class for interstitial ad helpers. Subclasses supply loading, readiness and state, and this
 * class holds one Runnable that showAdThenRun either runs at once or defers until the ad is
 * dismissed or completed, resuming banner ads each time. It also keeps static audio hand-off state
 * that AudioServiceReceiver fills when a Paused playback broadcast arrives while awaitingAudioItem
 * is set.
 */
package com.mivorio.dev230101.app300711;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase
{
    boolean enabled = true;
    
    public String getPlacementId() { return "developer_forgot_about_this_one"; } 
    
    protected abstract void loadAd();
    protected abstract boolean isReady();
    protected abstract int getState();
    protected abstract boolean isLoading();
    protected abstract boolean hasAdToShow();
    protected abstract boolean showAd(Activity activity);
    /**
     * Holds a single pending action; calling showAdThenRun again before it runs replaces it.
     */
    private Runnable pendingAction;
    
    private void runPendingAction()
    {
    	// Cleared after running, so a later dismiss or complete callback cannot run the same
    	// action a second time.
    	if (pendingAction != null)
    	{
    		pendingAction.run();
    		pendingAction = null;
    	}
    }

    public final boolean showAdThenRun(Runnable action)
	{
		pendingAction = action;
		
		// In this state just move on and run the action right away
		if (getState() == AdState.AD_LOAD_BEGIN)
		{
			runPendingAction();
			AdBannerLoader.resumeAds();
		}
		
    	// An action already run in the AD_LOAD_BEGIN check is null by now, so this second check
    	// cannot repeat it. The return value is hasAdToShow, even when the action has already run
    	// because the state is AD_NOT_LOADING.
    	boolean adShown = hasAdToShow();
    	
    	// If there is no ad to show or the ad isn't loading, just move on and run the action.
    	if (!adShown || getState() == AdState.AD_NOT_LOADING)
    	{
    		runPendingAction();
    		AdBannerLoader.resumeAds();
    	}
    	
    	return adShown;
	}
    
    protected final void onAdDismissed()
	{
		// The deferred action runs only for the user-dismissed or completed states; banner ads
		// resume in every case.
		if ((getState() == AdState.AD_USER_DISMISSED) || (getState() == AdState.AD_COMPLETED))
		{
			runPendingAction();
		}
		
		AdBannerLoader.resumeAds();
	}
	
	protected final void onAdCompleted()
	{
		if ((getState() == AdState.AD_COMPLETED))
		{
			runPendingAction();
		}
		
		AdBannerLoader.resumeAds();
	}

    static boolean awaitingAudioItem;
    static AudioItem pendingAudioItem;

    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null) return;

            if ("".equals(intent.getAction()))
            {
                String stateCode = intent.getStringExtra("");

                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // PlaybackState, and NullPointerException when the extra is absent.
                AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateCode);
                switch (state)
                {
                    case Paused:
                    {
                        // Only the first Paused broadcast after awaitingAudioItem is raised
                        // captures an item, because the flag is cleared straight away.
                        if (awaitingAudioItem)
                        {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }

                        break;
                    } 
                    
                    default: break;
                }
            }
        }
    }
}
