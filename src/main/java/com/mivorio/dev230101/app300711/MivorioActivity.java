/*
 * Runs one fixed onCreate order for every screen, with subclasses answering through the abstract
 * hooks: detail style, then super.onCreate, content view, Up, and ad setup. If the ad layer is not
 * ready yet, the screen hears of it later through onDelayedAdLoad. Up is handled here for all
 * screens by starting the first parent class name that is not the screen itself.
 */
package com.mivorio.dev230101.app300711;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import standin.ads.AdLayer;

/**
 * Base of the app's screens: applies the detail style overrides, sets the content view, sets up
 * the app bar with Up when a parent is reachable, and tells the screen when the ad layer becomes
 * ready after onCreate.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	protected abstract String getActivityTitleForAnalytics();
	protected abstract String getActivityTypeForAnalytics();
	protected abstract boolean isDetailActivity();
	protected abstract boolean isToolbarEnabled();
	protected abstract boolean getHandleCustomWindowColor();
	protected abstract boolean isParentReachable();
	protected abstract void setContentView();
	public abstract String[] getParentClassNamesArray();

	/**
	 * The style applied over the theme of a detail activity.
	 */
	protected int getDetailOverridesResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Applied before super.onCreate and setContentView, so the window and app bar are built
		// from the overridden attributes.
		if (isDetailActivity()) getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		// When isToolbarEnabled is true, getSupportActionBar must return a bar by this point.
		if (isToolbarEnabled()) getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());

		ActivityLauncher.getInterstitialHelper(this);
		// If the layer is already ready, onDelayedAdLoad is never called for this screen.
		if (!AdLayer.isReady(this))
		{
			AdLayer.initialize(this, new Runnable()
			{
				@Override
				public void run()
				{
					onDelayedAdLoad();
				}
			});
		}
	}

	/**
	 * Called when the ad layer becomes ready after onCreate.
	 */
	public void onDelayedAdLoad()
	{
	}

	protected void setToolbarTitle(int titleResId)
	{
		getSupportActionBar().setTitle(titleResId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String parent = ParentChecker.parentClassName(this);
		if (item.getItemId() == android.R.id.home && parent != null)
		{
			Intent intent = new Intent().setClassName(this, parent);
			// CLEAR_TOP closes whatever sits above a parent that is already in the task; finish
			// then removes this screen as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A parent is reachable when getParentClassNamesArray names an activity other than the
	 * activity itself.
	 */
	public static class ParentChecker
	{
		public boolean isReachable(MivorioActivity activity, String style)
		{
			// The style argument is not read.
			return parentClassName(activity) != null;
		}

		static String parentClassName(MivorioActivity activity)
		{
			// Example: an array of A then B returns B when called from A, and A when called from
			// any other class; an empty array gives null.
			for (String name : activity.getParentClassNamesArray())
			{
				if (!name.equals(activity.getClass().getName())) return name;
			}
			return null;
		}
	}
}
