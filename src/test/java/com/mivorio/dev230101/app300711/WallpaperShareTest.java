/*
 * Exercises set-as-wallpaper and share from the index's context menu and from the photo screen's
 * options and context menus under Robolectric. Each test gets a fresh index. The helpers build
 * real menus so the screens' own menu code supplies the items, unwrap the chooser that was
 * started, and compare bytes with the assets. Saved copies land in the public Pictures directory
 * under the app's title.
 */
package com.mivorio.dev230101.app300711;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Set as wallpaper and share, from the index's context menu and the photo screen's menus.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest
{
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Application app;
	private Gallery28474 index;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		index = Robolectric.buildActivity(Gallery28474.class).setup().get();
	}

	private static byte[] read(InputStream in) throws Exception
	{
		try (InputStream stream = in)
		{
			// Reads to the end and closes the stream even when reading fails.
			return stream.readAllBytes();
		}
	}

	private byte[] asset(String name) throws Exception
	{
		return read(app.getAssets().open("Gallery28474/gallery_0/" + name));
	}

	private static MenuItem contextItem(View view, int index)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		// createContextMenu calls the listener that registerForContextMenu installed on the view,
		// so the screen's own code fills the menu.
		view.createContextMenu(menu);
		return menu.getItem(index);
	}

	/** The item of the index's context menu on the cell at position: 0 wallpaper, 1 share. */
	private MenuItem indexItem(int position, int item)
	{
		return contextItem(((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(position), item);
	}

	private static MenuItem optionsItem(Gallery28474_Content activity, int id)
	{
		RoboMenu menu = new RoboMenu(activity);
		// The activity inflates its real options menu into the fake menu, so the items carry their
		// real ids and icons.
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	/** The chooser that the activity started last, with its inner intent. */
	private static Intent chosen(android.app.Activity activity, String action)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, intent.getAction());
		return intent;
	}

	private static File saved(String name)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Inspirational Wallpaper/" + name);
	}

	@Test
	public void setAsWallpaperFromIndexSavesCopyAndOffersChooser() throws Exception
	{
		// Granted up front, so no rationale dialog or permission request comes between the tap and
		// the chooser.
		shadowOf(app).grantPermissions(WRITE);
		assertTrue(index.onContextItemSelected(indexItem(1, 0)));
		Intent attach = chosen(index, Intent.ACTION_ATTACH_DATA);
		// The saved copy is handed over as a MediaStore uri, not as a file path.
		assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
		assertArrayEquals(asset("forest.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));

		index.onContextItemSelected(indexItem(3, 0));
		chosen(index, Intent.ACTION_ATTACH_DATA);
		// wallpaper.jpg already exists from the first set, so the second copy gets a number
		// instead of overwriting it.
		assertArrayEquals(asset("desert.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
	}

	@Test
	public void setAsWallpaperFromPhotoOptionsMenu() throws Exception
	{
		shadowOf(app).grantPermissions(WRITE);
		Gallery28474_Content activity = BrowseTest.content(2).get();
		assertTrue(activity.onOptionsItemSelected(optionsItem(activity, R.id.set_as_wallpaper)));
		chosen(activity, Intent.ACTION_ATTACH_DATA);
		assertArrayEquals(asset("ocean.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
	}

	@Test
	public void rationaleRequestsPermissionAndDenialSetsNothing()
	{
		// The permission is not granted and a rationale is wanted, so the screen first shows its
		// explanation dialog.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		index.onContextItemSelected(indexItem(0, 0));
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
		// Robolectric records the permission request as a started activity, so it is taken off the
		// queue here.
		shadowOf(index).getNextStartedActivity(); // the permission request itself

		index.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		// After a denial, no chooser starts and no copy is written.
		assertNull(shadowOf(index).getNextStartedActivity());
		assertFalse(saved("wallpaper.jpg").exists());
	}

	@Test
	public void withoutChooserTheWallpaperIsSetDirectlyAndToastFollowsOnlyThat() throws Exception
	{
		shadowOf(app).grantPermissions(WRITE);
		Gallery28474_Content activity = BrowseTest.content(1).get();
		// A wallpaper change the app did not make shows no toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		// With activity checks on, an intent that no activity resolves fails to start. The screen
		// then sets the wallpaper itself and shows the toast when the change broadcast arrives.
		shadowOf(app).checkActivities(true);
		View photo = BrowseTest.page(activity, 1).getView().findViewById(R.id.photo);
		// Item 0 of the photo's context menu is set as wallpaper.
		activity.onContextItemSelected(contextItem(photo, 0));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareFromIndexServesTheAsset() throws Exception
	{
		assertTrue(index.onContextItemSelected(indexItem(2, 1)));
		Uri uri = chosen(index, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
		// The index shares the asset itself through FileAssetProvider, with the asset path as the
		// uri path.
		assertEquals("content://com.mivorio.dev230101.app300711.provider.FileAssetProvider/Gallery28474/gallery_0/ocean.jpg", uri.toString());
		// Reading through the resolver goes through FileAssetProvider.openAssetFile.
		assertArrayEquals(asset("ocean.jpg"), read(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareFromPhotoServesACopyWithReadGrant() throws Exception
	{
		Gallery28474_Content activity = BrowseTest.content(3).get();
		MenuItem share = optionsItem(activity, R.id.share);
		assertNotNull(share.getIcon());
		activity.onOptionsItemSelected(share);
		Intent send = chosen(activity, Intent.ACTION_SEND);
		// The photo screen shares a copy through the FileProvider authority and grants the
		// receiver read access to it.
		assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev230101.app300711.provider", uri.getAuthority());
		assertArrayEquals(asset("desert.jpg"), read(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareFromPhotoStartsNothingWhenTheCopyFails() throws Exception
	{
		Gallery28474_Content activity = BrowseTest.content(0).get();
		File files = activity.getFilesDir();
		files.delete();
		assertTrue(files.createNewFile()); // the copy can't be written under a plain file
		// The item still counts as handled, but nothing is started.
		assertTrue(activity.onOptionsItemSelected(optionsItem(activity, R.id.share)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
