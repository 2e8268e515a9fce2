package com.mivorio.dev230101.app300711;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
	@Test
	public void startShowsGrid() throws Exception
	{
		Gallery28474 activity = Robolectric.buildActivity(Gallery28474.class).setup().get();
		assertEquals("Inspirational Wallpaper", activity.getSupportActionBar().getTitle());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		assertEquals(4, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
		assertEquals(4, grid.getChildCount());
		ImageView thumb = grid.getChildAt(0).findViewById(R.id.thumbnail);
		for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
		Bitmap b = ((BitmapDrawable)thumb.getDrawable()).getBitmap();
		System.out.println("BITMAP " + b.getWidth() + "x" + b.getHeight() + " " + b.getConfig());
		grid.getChildAt(2).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("NEXT " + next);
		assertEquals(2, next.getIntExtra("index_position", -1));
	}
}
