/*
 * Opens the index and photo screens under Robolectric and checks the grid, image loading, paging,
 * caption state, Up and the photo screen's theme. Glide loads images on background threads, so
 * waitForImage mixes real sleeps with idling the main looper. WallpaperShareTest reuses content
 * and page to reach a given photo page.
 */
package com.mivorio.dev230101.app300711;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Browsing: the index grid, its thumbnails, opening a photo in the pager, Up, the detail style.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest
{
	static void waitForImage(ImageView view) throws InterruptedException
	{
		// At most 250 rounds of 20 ms, about five seconds of real time, each followed by an idle
		// so that Glide's main-thread delivery can run.
		for (int i = 0; i < 250 && view.getDrawable() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(view.getDrawable());
	}

	/** The photo screen as a tap on the index's cell at position opens it. */
	static ActivityController<Gallery28474_Content> content(int position)
	{
		// The click comes before any interstitial has loaded, so the screen's start is recorded at
		// once.
		Gallery28474 index = Robolectric.buildActivity(Gallery28474.class).setup().get();
		((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(position).performClick();
		return Robolectric.buildActivity(Gallery28474_Content.class, shadowOf(index).getNextStartedActivity()).setup();
	}

	static PhotoViewerFragment page(Gallery28474_Content activity, int position)
	{
		// Callers read getView, so position must be a page the pager has already created, such as
		// the current page or its neighbour.
		return (PhotoViewerFragment)activity.pagerAdapter.instantiateItem(activity.viewPager, position);
	}

	@Test
	public void indexShowsTitleGridAndBannerArea()
	{
		Gallery28474 activity = Robolectric.buildActivity(Gallery28474.class).setup().get();
		assertEquals("Inspirational Wallpaper", activity.getSupportActionBar().getTitle());
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// 320 x 470 px: a third of 320 is 106, which leaves a part column, so 4 columns.
		assertEquals(4, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
		assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);
		// Four cells, matching the four photos the pager shows later.
		assertEquals(4, grid.getChildCount());
		assertNotNull(activity.findViewById(R.id.contentAdLayout));
	}

	@Test
	@Config(qualifiers = "w300dp-h600dp")
	public void columnsThatFitExactlyGetNoExtraColumn()
	{
		Gallery28474 activity = Robolectric.buildActivity(Gallery28474.class).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// At 300 dp wide the columns fit with no remainder, so no extra part column is added.
		assertEquals(3, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
	}

	@Test
	public void thumbnailsLoadFromAssetsAsArgb8888() throws Exception
	{
		Gallery28474 activity = Robolectric.buildActivity(Gallery28474.class).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);
		waitForImage(thumbnail);
		Bitmap bitmap = ((BitmapDrawable)thumbnail.getDrawable()).getBitmap();
		// Cell 1's thumbnail is decoded 120 px wide and in ARGB_8888 rather than a smaller pixel
		// format.
		assertEquals(120, bitmap.getWidth());
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
	}

	@Test
	public void loadDrawableCachesAndSkipsStaleViews() throws Exception
	{
		// Without setup the activity serves only as a context.
		Gallery28474 activity = Robolectric.buildActivity(Gallery28474.class).get();
		CaptionHelper helper = CaptionHelper.getInstance(activity);
		String path = "Gallery28474/gallery_0/ocean.jpg";
		// The singleton's cache may still hold this path from an earlier test, so the entry is
		// removed to force a miss.
		helper.cache.remove(path);
		ImageView current = new ImageView(activity);
		current.setTag(path);
		assertNull(helper.loadDrawable(path, new ImageLoadCallback(current, path)));
		waitForImage(current);
		// The second call is a hit and returns the very drawable that the callback set, never
		// touching its null callback.
		assertSame(current.getDrawable(), helper.loadDrawable(path, null));

		ImageView reused = new ImageView(activity);
		reused.setTag("Gallery28474/gallery_0/forest.jpg");
		// A view retagged for another path ignores a late result for ocean.jpg.
		new ImageLoadCallback(reused, path).imageLoaded((BitmapDrawable)current.getDrawable());
		assertNull(reused.getDrawable());
	}

	@Test
	public void tapOpensThatPhoto()
	{
		Gallery28474 activity = Robolectric.buildActivity(Gallery28474.class).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		grid.getChildAt(2).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery28474_Content.class.getName(), started.getComponent().getClassName());
		// The tapped cell's position travels as the index_position extra.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void pagerOpensAtIndexWithPhotoTitleAndCaption() throws Exception
	{
		Gallery28474_Content activity = content(2).get();
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertEquals(4, activity.pagerAdapter.getCount());
		assertEquals(16, activity.viewPager.getPageMargin());
		View view = page(activity, 2).getView();
		assertEquals("Ocean", ((TextView)view.findViewById(R.id.title)).getText());
		assertEquals("Go with the flow.", ((TextView)view.findViewById(R.id.caption)).getText());
		waitForImage((ImageView)view.findViewById(R.id.photo));
		// Moving to page 3 makes the pager build that page, whose title is Desert.
		activity.viewPager.setCurrentItem(3);
		assertEquals("Desert", ((TextView)page(activity, 3).getView().findViewById(R.id.title)).getText());
	}

	@Test
	public void captionStateFollowsSwipesAndRecreation()
	{
		ActivityController<Gallery28474_Content> controller = content(0);
		Gallery28474_Content activity = controller.get();
		// Captions start hidden; the captions menu item turns them on for the current page.
		assertEquals(View.INVISIBLE, page(activity, 0).getView().findViewById(R.id.caption).getVisibility());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, page(activity, 0).getView().findViewById(R.id.caption).getVisibility());
		activity.viewPager.setCurrentItem(2, false);
		// Page 2 is created after the toggle and shows captions too, so new pages take the current
		// state.
		assertEquals(View.VISIBLE, page(activity, 2).getView().findViewById(R.id.caption).getVisibility());

		// Recreation keeps both the current page and the captions' visible state.
		activity = controller.recreate().get();
		assertEquals(2, activity.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, page(activity, 2).getView().findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void upReturnsFromPhotoToIndexOnly()
	{
		Gallery28474 index = Robolectric.buildActivity(Gallery28474.class).setup().get();
		// The index has no parent to go Up to, so its app bar shows no Up arrow.
		assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		Gallery28474_Content activity = content(1).get();
		assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Up starts the index and finishes the photo screen, and the call reports the item as
		// handled.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(Gallery28474.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void photoScreenGetsPinnedDetailStyle()
	{
		Gallery28474_Content activity = content(0).get();
		TypedValue value = new TypedValue();
		// The photo screen's detail style turns off the app bar overlay and paints the window
		// black.
		activity.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, value, true);
		assertEquals(0, value.data);
		activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		assertEquals(Color.BLACK, value.data);
	}
}
