/*
 * Drives the index and photo screens under Robolectric with a paused main looper, moving its clock
 * forward to let the ad layer become ready. The tests check three things: banners arrive late but
 * once per screen, a loaded interstitial holds back the next screen until its dialog closes, and
 * the audio receiver handles the awaiting flag as shown.
 */
package com.mivorio.dev230101.app300711;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ads.AdLayer;

/**
 * Banners, the interstitial before a new screen, and the audio receiver beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private static void wait(int seconds)
	{
		// Moves the main looper's clock forward and runs the tasks posted with delays up to that
		// point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void tap(Gallery28474 index, int position)
	{
		((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LinearLayout banners(android.app.Activity activity)
	{
		return activity.findViewById(R.id.contentAdLayout);
	}

	@Test
	public void eachScreenGetsOneBannerAlsoWhenAdsAreReadyLate()
	{
		Gallery28474 index = Robolectric.buildActivity(Gallery28474.class).setup().get();
		// Right after setup there is no banner yet; one second later the screen's banner has
		// arrived.
		assertEquals(0, banners(index).getChildCount());
		wait(1);
		assertEquals(1, banners(index).getChildCount());
		assertEquals("Ad", ((TextView)banners(index).getChildAt(0)).getText());

		tap(index, 0);
		Gallery28474_Content content = Robolectric.buildActivity(Gallery28474_Content.class, shadowOf(index).getNextStartedActivity()).setup().get();
		wait(2);
		assertEquals(1, banners(content).getChildCount());
		// The new screen's banner goes into its own container, so the index still holds one.
		assertEquals(1, banners(index).getChildCount());
	}

	@Test
	public void readyAdShowsBeforeThePhotoOpens()
	{
		Gallery28474 index = Robolectric.buildActivity(Gallery28474.class).setup().get();
		// Two seconds give the interstitial time to load; after one second it is still loading.
		wait(2);
		AdLayer.Banner banner = (AdLayer.Banner)banners(index).getChildAt(0);
		tap(index, 1);
		// The tap starts nothing yet: the ad is up, the banner is paused and showAd has set the
		// audio flag.
		assertNull(shadowOf(index).getNextStartedActivity());
		assertTrue(banner.isPaused());
		assertTrue(InterstitialHelperBase.awaitingAudioItem);

		Dialog ad = ShadowDialog.getLatestDialog();
		((AlertDialog)ad).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad.isShowing());
		assertEquals(1, shadowOf(index).getNextStartedActivity().getIntExtra("index_position", -1));
		assertFalse(banner.isPaused());
	}

	@Test
	public void withNoAdOrOneStillLoadingThePhotoOpensAtOnce()
	{
		Gallery28474 index = Robolectric.buildActivity(Gallery28474.class).setup().get();
		// The first tap comes before the layer is ready, and at the second the interstitial is
		// still loading, so both taps start the screen at once with no dialog.
		tap(index, 0);
		assertNotNull(shadowOf(index).getNextStartedActivity());
		wait(1);
		tap(index, 2);
		assertNotNull(shadowOf(index).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void audioReceiverTakesOnlyAPausedStateWhileAwaiting()
	{
		Gallery28474 index = Robolectric.buildActivity(Gallery28474.class).setup().get();
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(index);
		InterstitialHelperBase.awaitingAudioItem = true;
		// Playing leaves the flag set and only Paused clears it; an unknown state name makes the
		// receiver throw IllegalArgumentException through sendBroadcastSync.
		manager.sendBroadcastSync(new Intent("").putExtra("", "Playing"));
		assertTrue(InterstitialHelperBase.awaitingAudioItem);
		manager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
		assertFalse(InterstitialHelperBase.awaitingAudioItem);
		try
		{
			manager.sendBroadcastSync(new Intent("").putExtra("", "Buffering"));
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
