/*
 * Shows the bundled asset photos as a thumbnail grid and lets the user open one, set one as
 * wallpaper or share one. onCreate sizes the grid columns from the display and builds
 * GalleryAdapter; a tap reaches onIndexChanged through the IndexListener callback, and a long
 * press builds a context menu whose item id carries the adapter position and whose group id picks
 * the action. The wallpaper action first checks storage write permission, keeping the position in
 * pendingPosition across the asynchronous request. Setting a wallpaper either copies the asset
 * into the public Pictures folder, registers it with MediaStore and offers a "set as" chooser, or
 * streams the asset to WallpaperManager. The wallpaperPending flag is shared with
 * WallpaperReceiver, which onCreate registers and onDestroy unregisters.
 */
package com.mivorio.dev230101.app300711;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app300711.ads.AdSize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery28474 extends MivorioActivity implements IndexListener
{

	/**
	 * Evaluated once when the class loads and never reassigned here; it gates the wallpaper menu
	 * entry, the context-menu listener and both wallpaper paths.
	 */
	private static boolean wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();
	/**
	 * Always true here; together with wallpaperEnabled it decides whether thumbnails get a context
	 * menu at all.
	 */
	private static boolean shareEnabled = true;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;

	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult only acts on that same
	 * code.
	 */
	int permissionRequestCode;
	/**
	 * Holds the chosen position across the asynchronous permission request, so the grant callback
	 * sets the same image the user picked.
	 */
	private int pendingPosition;

	/**
	 * Saves the file specified in the position to the picture directory
	 *
	 * @param position  The position of the file to save
	 * @param asWallpaper  Name the file "wallpaper"
	 * @return The Uri of the new file, or null if there is no asset for the position.
	 */
	private Uri saveImageToGallery(int position, boolean asWallpaper) {
		String path = getAssetPath(position);
		// An empty path means the position has no asset file, and the method then returns null.
		if (path != "") {
			File destinationFile = null;
			Uri destinationUri = null;
			Uri sourceUri = Uri.parse(path);
			if (sourceUri != null) {
				String filename = sourceUri.getLastPathSegment();
				// The extension keeps its dot, so "sunset.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				// For a wallpaper save the base name is replaced but the extension kept, so
				// "sunset.png" is written as "wallpaper.png", or "wallpaper1.png" if that name is
				// taken.
				if (asWallpaper) {
					if ((filename != null) && (!"".equals(filename))) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						extension = ".jpg";
						filename = "wallpaper";
					}
				} else {
					// A normal save keeps the asset's own name and only falls back to "image.jpg"
					// when the name is empty.
					if ((filename == null) || ("".equals(filename))) {
						extension = ".jpg";
						filename = "image";
					}
				}
				File targetDirectory;
				// From API 8 the public Pictures directory comes from the platform; older versions
				// build the same "Pictures" path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Inspirational Wallpaper");
				} else {
					targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Inspirational Wallpaper");
				}
				// Creates the folder and any missing parents on first use, so the uniqueness check
				// and the copy have a directory to work in.
				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}
				String uri = targetDirectory.getAbsolutePath();
				if (uri != null) {
					uri = uniqueFileUri(uri, filename, extension);
				}
				if (uri != null) {
					destinationUri = Uri.parse(uri);
					if (destinationUri != null) {
						destinationFile = new File(destinationUri.getPath());
					}
				}
				if (destinationFile != null) {
					try {
						AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(path);
						// After the copy, the media scanner broadcast makes the new image visible
						// to gallery apps; on IOException the trace is printed and destinationUri
						// is still returned.
						copyAssetToFile(fileDescriptor, destinationFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return destinationUri;
		}
		return null;
	}

	/**
	 * Converts a regular file to a MediaStore uri
	 *
	 * @param context The current context
	 * @param file   The file to convert to a MediaStore uri
	 * @return The corresponding MediaStore uri, or null if the file does not exist
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		// Looks the image up by its absolute path in the DATA column and asks only for its _ID.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{ MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{ filePath }, null);
		// An indexed file maps to EXTERNAL_CONTENT_URI plus its id, so id 42 gives
		// ".../images/media/42".
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (file.exists()) {
			if (cursor != null) cursor.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			if (cursor != null) cursor.close();
			return null;
		}
	}

	/**
	 * Makes a file Uri which is unique and non-existent in the passed directory
	 *
	 * @param directory The target directory as a string
	 * @param filename  The base filename part
	 * @param extension The file extension part
	 * @return A Uri of a file that is unique, non-existent, and has the
	 * filename we want for it
	 */
	private static String uniqueFileUri(String directory, String filename, String extension) {
		String tentativeName = filename + extension;
		File destinationFile = new File(directory, tentativeName);
		// Appends 1, 2, … until the name is free: with "wallpaper.jpg" and "wallpaper1.jpg"
		// present, the result ends in "wallpaper2.jpg".
		int counter = 0;
		while (destinationFile.exists()) {
			counter++;
			tentativeName = filename + counter + extension;
			destinationFile = new File(directory, tentativeName);
		}
		return "file://" + directory + File.separator + tentativeName;
	}

	/**
	 * Copies an asset to a target file
	 *
	 * @param srcDescr Asset descriptor
	 * @param dst      Target file to write to
	 * @throws IOException if reading, writing or closing fails
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcDescr, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(srcDescr.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int bytesRead;
			// Copies in 8192-byte chunks until read returns -1 at end of stream, writing only the
			// bytes actually read.
			while ((bytesRead = in.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after logging so saveImageToGallery's catch still sees the failure.
			throw e;
		} finally {
			try {
				// The input is closed first; closing the buffered output flushes its last chunk to
				// the file.
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns the asset path of the photo in the given position, or an empty string
	 *
	 * @param position  The position of the target asset file
	 */
	private String getAssetPath(int position) {
		// The array is reloaded on each call, and position must be inside its bounds.
		String[] fileNames = getResources().getStringArray(R.array.Gallery28474_photo_files);
		if (fileNames[position] != "") {
			// The adapter builds thumbnail paths from photo_index_files under the same prefix, so
			// both arrays are read with the same position.
			return "Gallery28474/gallery_0/" + fileNames[position];
		}
		return "";
	}

	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
	 * so the success toast only follows changes this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Kept in a final field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Sets the image in the specified position as wallpaper
	 *
	 * @param position The image in this position will be set as wallpaper
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// From Gingerbread on, or when WallpaperSupport.prefersChooser() is true, the image
			// goes through the save-and-chooser path; otherwise the asset is streamed straight to
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
				setAsImage(position);
			} else {
				String path = getAssetPath(position);
				if (path != "") {
					try {
						wallpaperPending = true;
						InputStream imageStream = getResources().getAssets().open(path);
						WallpaperManager.getInstance(this).setStream(imageStream);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Broadcast receiver that gets notified when the wallpaper has just changed
	 *
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes made elsewhere also arrive here, but the toast shows only while
			// this activity's own write is pending.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private void setAsImage(int position) {
		if (wallpaperEnabled) {
			String path = getAssetPath(position);
			if (path != "") {
				// wallpaperEnabled is true inside this branch, so the saved copy is always named
				// "wallpaper…".
				Uri imageUri = saveImageToGallery(position, wallpaperEnabled);
				File imageFile = new File(imageUri.getPath());
				// The file uri is swapped for a MediaStore content uri for the receiving app; a
				// null result skips the chooser.
				imageUri = getMediaStoreUri(this, imageFile);
				if (imageUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(imageUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					// The grant flags let whichever app the user picks open the content uri.
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
						// Returning here leaves the direct WallpaperManager write below for launch
						// failures only.
						return;
					} catch (ActivityNotFoundException ex) {
						// When the chooser cannot be started, WallpaperSupport's fallback is shown
						// if it has one; otherwise the asset is streamed directly, as in
						// setAsWallpaper.
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						} else {
							try {
								if (path != "") {
									try {
										wallpaperPending = true;
										InputStream imageStream = getResources().getAssets().open(path);
										WallpaperManager.getInstance(this).setStream(imageStream);
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException ne) {
								// Ignore
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onIndexChanged(int position)
	{
		Class contentClass;

		try {
			// The detail activity is found by name at run time; if the class is absent, a tap does
			// nothing.
			contentClass = Class.forName("com.mivorio.dev230101.app300711.Gallery28474_Content");
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP reuses an existing instance of the detail activity in the task instead of
			// stacking another copy on top of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail activity receives the tapped position under "index_position".
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
			return;
		}
	}


	/**
	 * Adapter class that provides the views for the recyclerview
	 *
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter
	{
		/**
		 * Obtained through CaptionHelper.getInstance, so every adapter built from the same context
		 * asks the same object.
		 */
		private CaptionHelper imageCache = null;
		String[] photoFiles;
		Resources resources;
		int photoIndexRes;
		private final LayoutInflater inflater;
		private IndexListener clickListener;
		/**
		 * Edge length in pixels that each ThumbnailHolder applies to its image view.
		 */
		private int thumbSize;

		public GalleryAdapter(Context context, int thumbnailSize, IndexListener listener)
		{
			photoIndexRes = R.array.Gallery28474_photo_index_files;
			inflater = LayoutInflater.from(context);
			imageCache = CaptionHelper.getInstance(context);
			resources = context.getResources();
			// The length of this array sets getItemCount, so it decides how many thumbnails the
			// grid shows.
			photoFiles = resources.getStringArray(photoIndexRes);
			thumbSize = thumbnailSize;
			clickListener = listener;
		}


		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
			if (thumbHolder != null) {
				if (thumbHolder.thumbnail != null) {
					final String path = "Gallery28474/gallery_0/" + photoFiles[position];
					ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, path);
					// The tag records which path this recycled view is waiting for; it is cleared
					// when the drawable comes back at once.
					thumbHolder.thumbnail.setTag(path);
					// A non-null drawable is shown straight away; on null the image is left to the
					// callback, which was given the same view and path.
					BitmapDrawable image = imageCache.loadDrawable(path, callback);
					if (image != null) {
						thumbHolder.thumbnail.setImageDrawable(image);
						thumbHolder.thumbnail.setTag(null);
					}
				}
			}
		}


		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView attaches the item view itself.
			View imageEntry = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(imageEntry, thumbSize, clickListener);
		}

		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private IndexListener listener;

			public ThumbnailHolder(View view, int thumbSize, IndexListener clickListener) {
				super(view);
				listener = clickListener;
				view.setOnClickListener(this);
				// No context-menu listener is set when both actions are off, so a long press then
				// shows no menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes each thumbnail a square thumbSize pixels on each side, matching the
					// column width computed in onCreate.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					// Can be RecyclerView.NO_POSITION while the holder is being removed; the value
					// is passed on unchanged.
					int position = getAdapterPosition();
					listener.onIndexChanged(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position becomes the menu item id and the group id picks the action, 1 for
				// wallpaper and 3 for share; onContextItemSelected decodes both.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery28474_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * -1 means not yet resolved; onCreate resolves it once.
	 */
	int styleId = -1;

	private int pendingIndex = -1;

	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a list and 1 a grid; it is fixed at 1, so onCreate builds a grid with spacing.
	 */
	private int layoutType = 1;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Register the broadcast receiver that receives wallpaper change messages
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the grid exists, so a wallpaper change finishing at any point in the
		// activity's life can still show its toast.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (styleId == -1) {
			styleId = StyleResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery28474_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Figure out how big our column should be
			Display display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Column width is a third of the shorter side: on 1200x1000 it is min(400, 333) = 333,
			// and 1200 / 333 gives 3 columns.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Find out how many columns we want based on the column size
			columnCount = display.getWidth() / columnWidth;
			// Rounds the count up when the width does not divide evenly: 3 < 3.6, so 4 columns,
			// and the width is recomputed to 1200 / 4 = 300.
			if (columnCount < (double)display.getWidth() / columnWidth) {
				++columnCount;
			}
			// Recalculate the column width based on the number of columns
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing is only added for the grid layout.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout adContainer = findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad loads a banner into the same container again.
		AdBannerLoader.loadBanner(this, adContainer, AdSize.BANNER);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; an unregistered receiver would leak with the
		// destroyed activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean isParentReachable()
	{
		// parentChecker is static, so one checker serves every instance of this activity.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Delegates; this screen adds no menu items of its own.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			default:
				// No items of its own are handled, so every press goes to MivorioActivity.
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the adapter position stored by onCreateContextMenu.
		int position = item.getItemId();

		// getAdapterPosition() returns NO_POSITION when the holder has no position, so such items
		// fall through to the superclass.
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// Must match the case in onRequestPermissionsResult that resumes the
						// wallpaper action.
						permissionRequestCode = 2;
						// Stored before the request because the permission result arrives later,
						// in a separate callback.
						pendingPosition = position;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						   != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, a dialog explains the need first; only its
							// positive button goes on to request the permission, and cancel drops
							// the action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery28474.this,
													new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
										}
									}
								};
								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, requestListener)
										.setNegativeButton(android.R.string.cancel, requestListener)
										.create()
										.show();
							} else {
								ActivityCompat.requestPermissions(this,
										new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
										permissionRequestCode);
							}
						} else {
							// With permission already granted the wallpaper is set at once,
							// without a request.
							setAsWallpaper(pendingPosition);
						}
					}
					// The item counts as handled even when wallpaper is disabled.
					return true;
				// The shown menu builder adds nothing to group 2; such items are consumed without
				// action.
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String path = getAssetPath(position);
						if (path != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app300711.provider.FileAssetProvider/" + path));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							// Without an asset path nothing is shared.
							shareIntent = null;
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position saved in onContextItemSelected before the request was
					// made.
					setAsWallpaper(pendingPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected void setContentView()
	{
		// This layout supplies the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout adContainer = findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(this, adContainer, AdSize.BANNER);
	}

	/**
	 * These lifecycle overrides only delegate to MivorioActivity.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}

/* vim:set ts=4 sw=4: */
