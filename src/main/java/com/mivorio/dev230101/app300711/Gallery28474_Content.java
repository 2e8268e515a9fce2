/*
 * Shows a swipeable pager of photos bundled as app assets, with file names, titles and captions
 * read from parallel string-array resources, and lets the user share the current photo or set it
 * as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per array entry and keeps weak
 * references to the fragments it instantiates, so caption toggles and page scrolls can push the
 * shared captionsVisible flag into them. Sharing copies the asset into internal storage and hands
 * a provider URI to a chooser. Setting a wallpaper first passes a storage permission check, then
 * either streams the asset to WallpaperManager or exports it to the public Pictures folder,
 * registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser.
 */
package com.mivorio.dev230101.app300711;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev230101.app300711.ads.AdSize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery28474_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{   
	/**
	 * When true, onCreate jumps the pager to the "index_position" intent extra; nothing in this
	 * class changes it.
	 */
	private boolean useIntentIndex = true;
	
	/**
	 * Static, so every instance of this activity shares one checker; it is only consulted by
	 * isParentReachable.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	protected String getActivityTypeForAnalytics() { return "Photo"; }
	protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery28474_activity_title); }
	
	int selectedIndex = -1;
	
	// Flag determining whether wallpaper feature is enabled
	private boolean wallpaperEnabled =
            !MarketLauncher.isWallpaperDisabled();
	
	/**
	 * Fixed feature flags. Because captionsDefault is false, onCreateOptionsMenu removes the
	 * captions item, and captions start hidden unless saved state says otherwise.
	 */
	private boolean shareEnabled = true;
	private boolean captionsDefault = false;
		
	/**
	 * Set just before a stream is handed to WallpaperManager and cleared on IOException or when
	 * the receiver below handles ACTION_WALLPAPER_CHANGED. The success toast therefore appears
	 * only for a change this activity started, and only once.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	
    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
	}
    
    protected boolean getHandleCustomWindowColor() { return false; }
	protected boolean isDetailActivity() { return true; }
	protected boolean isToolbarEnabled() { return true; }
	
	/**
	 * Field initialisers run in declaration order, so captionsDefault, declared above, already
	 * holds false when it is copied here.
	 */
	private boolean captionsVisible = captionsDefault;
	private CaptionHelper photoHelper = null;
	
	protected void setContentView() { setContentView(R.layout.photo_main); }

	/**
	 * Holds the request code that the rationale dialog's listener passes to requestPermissions.
	 * setWallpaperWithPermission sets it to 2, the only code onRequestPermissionsResult handles
	 * itself.
	 */
	private int permissionRequestCode;

    @Override
    protected int getDetailOverridesResId()
    {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style id
        // from the superclass is returned unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    setToolbarTitle(R.string.Gallery28474_activity_title);
	    
	    // After recreation the saved "CaptionState" wins, defaulting to true if the key is absent.
	    // On a first launch savedInstanceState is null and captionsDefault (false) is used.
	    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
	    photoHelper = CaptionHelper.getInstance(this);
	    
	    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here for the activity's whole lifetime; onDestroy must unregister this same
        // receiver instance.
        registerReceiver(wallpaperReceiver, intentFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        
        // Converts a 16dp gap between pages to pixels for the current screen, e.g. 32px at a
        // density of 2.0.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        
        viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
    	if (useIntentIndex)
    	{
            int index = -1;
            Bundle extras = getIntent().getExtras();
            
            if (extras != null) index = extras.getInt("index_position", -1);
            // -1 means no extra was supplied. The adapter is already attached above, so the jump
            // can happen at once, with no scroll animation.
            if (index != -1) viewPager.setCurrentItem(index, false);
    	}

    	AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSize.BANNER);
	}

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, v, menuInfo);


        // Entries are told apart by group id (1 wallpaper, 3 share) because every item id is
        // Menu.NONE; onContextItemSelected switches on these same group ids.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
    
    @Override
    public void onDelayedAdLoad()
    {
    	super.onDelayedAdLoad();
    	AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSize.BANNER);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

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

    @Override
	public boolean onContextItemSelected(MenuItem item)
	{
	    int position = viewPager.getCurrentItem();
	    
	    if (position != -1)
	    {
	        // Dispatches on group id, matching onCreateContextMenu. Group 2 is consumed with no
	        // action, and unknown groups fall through to the superclass.
	        switch (item.getGroupId())
	        {
	            case 1:
	            {
	            	if (wallpaperEnabled) setWallpaperWithPermission();

	                return true;
	            }
	            
	            case 2:
	                return true;
	            
	            case 3:
	                if (shareEnabled)
	                {
	                    Intent shareIntent = createShareChooser(position);
	                    // createShareChooser returns null when sharing is off or the asset copy
	                    // failed, in which case nothing is started.
	                    if (shareIntent != null) startActivity(shareIntent);
	                }
	                return true;
	        }
	    }
	    
	    return super.onContextItemSelected(item);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			// Trims the inflated menu: the captions item goes while captionsDefault is false, and
			// the wallpaper item goes when the wallpaper feature is disabled.
			if (!captionsDefault) menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}
		
        if (shareEnabled)
        {
            // Added in code with the R.id.share id so onOptionsItemSelected can route it, and
            // always shown as a toolbar action.
            MenuItem mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            
            if (mi != null)
            {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mi.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.set_as_wallpaper:
	        	setWallpaperWithPermission();
	            return true;
		    
		    case R.id.share:
		    	Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
		    	if (shareIntent != null) startActivity(shareIntent);
		    	return true;
		    
		    case R.id.captions:		    	
		    	// The visible page is updated with animation. Other pages still held by the
		    	// adapter's weak references are updated without animation, and pages whose
		    	// references are cleared are skipped. Those pages pick up the flag when getItem
		    	// recreates them, since it passes captionsVisible.
		    	captionsVisible = !captionsVisible;
				int currentPosition = viewPager.getCurrentItem();
		    	updateFragmentState(currentPosition, captionsVisible, true);
		    	
		    	for (int i = 0; i < pagerAdapter.getCount(); i++)
		    	{
		    		Fragment fragment = null;
		    		WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
		    		if (fragmentRef != null) fragment = fragmentRef.get();
		    		PhotoViewerFragment pvf = (PhotoViewerFragment)fragment;
		    		if (i != currentPosition && pvf != null) pvf.setCaptionsVisible(captionsVisible, false);
		    	}
		    	
		    	return true;
			
			default:
				return super.onOptionsItemSelected(item);
		}
	}
    
	// Add "captionsVisible" to the instance state
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState read
		// back.
		if (savedInstanceState != null) savedInstanceState.putBoolean("CaptionState", captionsVisible);
	}
	
	// Restore "captionsVisible" from the instance state
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    if (savedInstanceState != null) captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
	    super.onRestoreInstanceState(savedInstanceState);
	    
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While dragging, the page at position and the one after it are both partly visible, so
		// both get the current caption state. With 5 pages and position 4, position 5 fails the
		// range check in updateFragmentState and is skipped.
		updateFragmentState(position, captionsVisible, false);
		updateFragmentState(position + 1, captionsVisible, false);
	}
	
	private void updateFragmentState(int position, boolean captions, boolean animateCaptions)
	{
		// The bounds check keeps instantiateItem from being asked for a page that does not exist.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			// instantiateItem returns the fragment already held for this position, or creates one
			// through getItem; either way the adapter also records a weak reference to it.
			PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (pvf != null) pvf.setCaptionsVisible(captions, animateCaptions);
		}
	}
	
	@Override
	public final void onPageSelected(int position)
	{
		viewPager.tempCallbacks = null;
		updateFragmentState(position, captionsVisible, false);
	}

    // Sets the current photo as wallpaper when WRITE_EXTERNAL_STORAGE is granted. Otherwise a rationale
    // is shown to the user if needed, or the permission is requested directly.
    private void setWallpaperWithPermission()
    {
        // Must match the case handled in onRequestPermissionsResult, because the rationale dialog
        // reads this field when it requests the permission.
        permissionRequestCode = 2;
        
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // True when the user has denied the permission before without choosing not to be asked
            // again, so the reason is explained before the system prompt is shown again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel shares this listener and falls through here without requesting,
                        // leaving the wallpaper unchanged.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery28474_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                };
                
                showPermissionRationale(rationale, listener);
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
            }
        }
        else
        {
            // The permission is already held, so the current page is applied straight away.
            setWallpaper(viewPager.getCurrentItem());
        }
    }
    
    private void showPermissionRationale(String content, DialogInterface.OnClickListener listener)
    {
        // Both buttons use the same listener, which tells them apart by the which argument.
        AlertDialog alert = new AlertDialog.Builder(this).
                setMessage(content).
                setPositiveButton(android.R.string.ok, listener).
                setNegativeButton(android.R.string.cancel, listener).create();
        
        alert.show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
        case 2:
        {
            // grantResults is empty when the request was interrupted. A denial also does nothing,
            // so the wallpaper is set only after an explicit grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setWallpaper(viewPager.getCurrentItem());
            }
            
            break;
        }
        
        default:
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
        }
    }
    
    /**
     * Copies the asset into getFilesDir() under a millisecond timestamp plus the asset's
     * extension, then exposes it through a provider URI with the authority "<package>.provider".
     * Any exception during the copy or the URI lookup makes the method return null.
     */
    private Intent buildShareIntent(int imageIndex)
	{	    
	    if (shareEnabled)
	    {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("image/*");
	        
	        // Get hold of the image URI and build the intent
	        String filePath = getPhotoPath(imageIndex);
	        
	        if (filePath != "")
	        {
	            // The extension keeps its dot: "Gallery28474/gallery_0/sea.png" gives ".png", so
	            // the copy is named, for example, "12345.png".
	            String extension = filePath.substring(filePath.lastIndexOf("."));
	            String filename = System.currentTimeMillis() + extension;
	            File imageFile = new File(getFilesDir(), filename);
	            
	            try
	            {
	                InputStream is = getAssets().open(filePath);
	                byte[] b = new byte[1024];
	                FileOutputStream fos = new FileOutputStream(imageFile);
	                int read;
	                
	                while ((read = is.read(b, 0, 1024)) > 0) fos.write(b, 0, read);
	                fos.close();
	                is.close();
	                
	                // The read grant added next lets the receiving app open this private file
	                // through the provider URI.
	                Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);
	                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
	                
	                return intent;
	            }
	            catch (Exception e)
	            {
	            }
	        }
	    }
	    
	    return null;
	}
	
	private Intent createShareChooser(int imageIndex)
	{	    
	    if (shareEnabled)
	    {
            Intent shareIntent = buildShareIntent(imageIndex);
            // Wrapped in a chooser titled from share_using; this returns null whenever
            // buildShareIntent does.
            if (shareIntent != null) return Intent.createChooser(shareIntent, getString(R.string.share_using));
	    }
	    
	    return null;
	}
	
	/**
	 * Looks up the file name for photoIndex in Gallery28474_photo_files and returns an empty
	 * string for an index outside the array.
	 */
	private String getPhotoPath(int photoIndex)
	{
		Resources res = getResources();
		String[] photoPaths = res.getStringArray(R.array.Gallery28474_photo_files);
		
		if (photoIndex >= 0 && photoIndex < photoPaths.length)
		{
		    if (photoPaths[photoIndex] != "")
		    {
		        // Uses the same asset prefix as PhotoPagerAdapter.getItem, so sharing and
		        // wallpaper act on the asset the page displays; index 2 with the entry "c.jpg"
		        // gives "Gallery28474/gallery_0/c.jpg".
		        return "Gallery28474/gallery_0/" + photoPaths[photoIndex];
		    }
		}
		
		return "";
	}

	private void setWallpaper(int photoIndex)
	{
        if (wallpaperEnabled)
        {	
            // The direct WallpaperManager path is taken only below GINGERBREAD when
            // WallpaperSupport does not prefer a chooser; every other case goes through
            // attachAsWallpaper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser())
            {
                String photoPath = getPhotoPath(photoIndex);
    	        
                if (photoPath != "")
                {
                    try
                    {
                    	// Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                    	// the call produces finds it set.
                    	wallpaperPending = true;
                        
                    	InputStream photoStream = getResources().getAssets().open(photoPath);
                    	WallpaperManager wpm = WallpaperManager.getInstance(this);
                        
                        wpm.setStream(photoStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                    	wallpaperPending = false;
                    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else attachAsWallpaper(photoIndex);
        }
	}
	
    /**
     * Exports the asset to public storage, resolves a MediaStore content URI for the copy and
     * offers a "set as" chooser with read and write grants. If no activity can handle the chooser,
     * this falls back to WallpaperSupport or to a direct WallpaperManager stream.
     */
    private void attachAsWallpaper(int photoIndex)
    {
        if (wallpaperEnabled)
        {
            String photoPath = getPhotoPath(photoIndex);
        
        	if (photoPath != "")
        	{
        	    Uri uri = exportPhoto(photoIndex, wallpaperEnabled);
        		File photoFile = new File(uri.getPath());	
        		uri = getMediaStoreUri(this, photoFile);
        		
        		if (uri != null)
        		{
            		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            		intent.setDataAndType(uri, "image/*");
            		intent.putExtra("mimeType", "image/*");
            		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            		
            		Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            		// NEW_TASK makes the chooser start in its own task.
            		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		
            		getActivityTitleForAnalytics();
            		                    	    
            		try
            		{
            		    startActivity(chooser);
            		}
            		catch (ActivityNotFoundException e)
                    {
                        // Used when startActivity throws ActivityNotFoundException. The branch
                        // below repeats the pre-GINGERBREAD stream path from setWallpaper,
                        // including the wallpaperPending handling.
                        if (WallpaperSupport.hasFallback()) WallpaperSupport.showFallback(this);
                        else
                        {
                            try
                            {
                                if (photoPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream photoStream = getResources().getAssets().open(photoPath);
                                        
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(photoStream);
                                        
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe)
                            {
                                
                            }
                        }
                    }
        		}
        	}
        }
    }
    
    /**
     * Returns a content URI for an image file. It first queries MediaStore for a row whose DATA
     * column equals the file's absolute path; if none exists, it inserts one for an existing file.
     * It returns null when the file is missing or the insert yields nothing.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile)
    {
        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = null;
        String path = imageFile.getAbsolutePath();

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        // A match builds the URI from the row id; id 42 gives EXTERNAL_CONTENT_URI with "/42"
        // appended. The cursor is closed on both branches.
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if (cursor != null) cursor.close();
            if (imageFile.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);

                imageUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }

            return imageUri;
        }
    }

    private Uri exportPhoto(int photoIndex, boolean wallpaper)
    {
    	Uri result = null;
    	String photoPath = getPhotoPath(photoIndex);
    	
    	if (photoPath != "")
    	{
        	File newFile = null;
        	Uri uri = Uri.parse(photoPath);
        	
        	if (uri != null)
        	{
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper exports the base name is always "wallpaper" with the asset's own
                // extension kept, so "sea.png" becomes "wallpaper.png", or "wallpaper1.png" if
                // that already exists.
                if (wallpaper)
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else if (fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    extension = ".jpg";
                }
		        
        		File extStorage = null;
        		
        		// FROYO is the first API level with getExternalStoragePublicDirectory; older
        		// builds assemble the same Pictures path by hand.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        		{
        			extStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        					File.separator + "Inspirational Wallpaper");
        		}
        		else
                {
        			extStorage = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Inspirational Wallpaper");
        		}
        			
        		// mkdirs also creates any missing parent directories.
        		if (!extStorage.exists()) extStorage.mkdirs();	    
        		
        		String path = extStorage.getAbsolutePath();
        		// Picks a name that does not overwrite an earlier export in the same folder.
        		if (path != null) path = uniqueFileUri(path, fileName, extension);
        		
        		if (path != null)
        		{
        			result = Uri.parse(path);
        			if (result != null) newFile = new File(result.getPath());
        		}
        		
        		if (newFile != null)
        		{
        			try
        			{
        			    // openFd gives a file descriptor for the asset, which copyAsset reads
        			    // through an input stream.
        			    copyAsset(getResources().getAssets().openFd(photoPath), newFile);
            			// The scan broadcast gets the new file indexed by MediaStore, where
            			// getMediaStoreUri can later find it by path.
            			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        			}
        			catch (IOException e)
        			{
        				e.printStackTrace();
        			}
        		}        		
        	}
    	}

    	return result;
    }
    
    /**
     * Streams the asset into destFile through buffered streams with an 8 KB buffer. Any
     * IOException is printed and then rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor sourceFile, File destFile) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead;

            while ((bytesRead = in.read(buffer)) != -1)
                out.write(buffer, 0, bytesRead);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed whether the copy succeeded or not; a failure while closing
            // is also rethrown.
            try
            {
                if (in != null) in.close();
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }
   
    private static String uniqueFileUri(String path, String filename, String extension)
    {
    	String outputName = filename + extension;
    	File testFile = new File(path, outputName);
    	int counter = 0;
    	
    	while (testFile.exists())
    	{
    		counter++;
    		outputName = filename + counter + extension;
    		testFile = new File(path, outputName);
    	}
    	
    	return "file://" + path + File.separator + outputName;
    }

    /**
     * FragmentStatePagerAdapter creates and destroys fragments as pages come and go. fragmentRefs
     * maps each position to a weak reference, filled in instantiateItem and cleared in
     * destroyItem, so the activity can reach live fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
		/**
		 * A missing key and a cleared reference both mean "no live fragment"; callers must check
		 * get() for null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Reads the files, titles and captions arrays at the same index, so all three arrays must
         * be at least as long as the files array that getCount uses. The new fragment gets the
         * activity's current captionsVisible value and the shared CaptionHelper.
         */
        @Override
        public final Fragment getItem(int i)
        {
            String[] photos;
            String[] captions;
            String[] titles;
            
            Resources res = getResources();
            if (res != null)
            {
                photos = res.getStringArray(R.array.Gallery28474_photo_files);
                titles = res.getStringArray(R.array.Gallery28474_photo_titles);
                captions = res.getStringArray(R.array.Gallery28474_photo_captions);
                
                // When resources or any array are missing, null is returned instead of a fragment.
                if (photos != null && titles != null && captions != null)
                {
                    String photoPath = "Gallery28474/gallery_0/" + photos[i];
                    return PhotoViewerFragment.newInstance(photoPath, titles[i], captions[i], captionsVisible, photoHelper);
                }
            }
            
            return null;
        }

        @Override
        public final int getCount()
        {
            // The page count is read again from resources on every call and always equals the
            // length of the photo files array.
            return getResources().getStringArray(R.array.Gallery28474_photo_files).length;
        }
		
        @Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
        	// super returns either the fragment already held for this position or a new one from
        	// getItem; any older reference for the position is cleared before it is replaced.
        	Object fragment = super.instantiateItem(container, position);
        	
        	if (fragment != null)
        	{
        		WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        		if (fragmentRef != null) fragmentRef.clear();
        		fragmentRefs.put(position, new WeakReference<Fragment>((PhotoViewerFragment)fragment));
        	}
        	
			return fragment;
		}
		
        @Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
        	// Only the reference's target is cleared and the key stays in the map, so later
        	// lookups see get() return null rather than a missing entry.
        	super.destroyItem(container, position, object);
        	
        	WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        	if (fragmentRef != null) fragmentRef.clear();
		}
    }
    
}
