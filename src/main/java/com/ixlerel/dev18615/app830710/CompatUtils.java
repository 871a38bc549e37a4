/*
 * Decides how a wallpaper is set on old platform releases and opens the system picker there.
 * hasFallback is true exactly when prefersIntent is.
 */
package com.ixlerel.dev18615.app830710;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Wallpaper compatibility for releases before WallpaperManager (API 5), where the wallpaper can
 * only be set by another app.
 */
public final class CompatUtils
{
    /**
     * Whether a direct WallpaperManager write is ruled out, so the photo goes to another app.
     */
    public static boolean prefersIntent()
    {
        // ECLAIR is API 5, so only API levels 1 to 4 return true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Whether there is no direct write to fall back on, so the system's wallpaper picker stands
     * in when no app takes the photo.
     */
    public static boolean hasFallback()
    {
        return prefersIntent();
    }

    /**
     * Opens the system's wallpaper picker, where the photo saved to Pictures can be chosen.
     */
    public static void openFallback(Activity activity)
    {
        // Wraps the system set-wallpaper action in a chooser whose title comes from resources.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
