/*
 * Returns the activity's manifest theme, or the application theme when the activity sets none, and
 * 0 when the package manager does not know the component.
 */
package com.mivorio.dev230101.app300711;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource id of an activity.
 */
public class StyleResolver
{
	public static int resolve(Activity activity)
	{
		try
		{
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}
}
