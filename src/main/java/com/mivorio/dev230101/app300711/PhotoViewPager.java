/*
 * A ViewPager built only from layout attributes; it adds a field but no behaviour.
 */
package com.mivorio.dev230101.app300711;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager
{
	Object tempCallbacks;

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
