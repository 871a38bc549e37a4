package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's wallpaper shadow names this class of SDK 36 in its
 * method signatures, so WallpaperManager cannot load at SDK 35 without it. Nothing calls it.
 */
public final class WallpaperDescription
{
}
