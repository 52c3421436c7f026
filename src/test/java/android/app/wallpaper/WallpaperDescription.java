package android.app.wallpaper;

/**
 * Empty placeholder of an Android 16 class. Robolectric 4.18.1's WallpaperManager shadow names it in its
 * methods, and Android 15, the SDK the tests run on, lacks it: without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
