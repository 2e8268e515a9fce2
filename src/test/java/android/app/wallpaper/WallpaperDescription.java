package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which SDK 35 lacks, so WallpaperManager cannot load under the host without it.
 */
public final class WallpaperDescription
{
}
