/*
 * Reads the current configuration's orientation constant, portrait or landscape, from the
 * context's resources.
 */
package com.ixlerel.dev18615.app830710;

import android.content.Context;

public final class AppConfig
{
    /**
     * The configuration the app runs in: its screen orientation.
     */
    public static int read(Context context)
    {
        return context.getResources().getConfiguration().orientation;
    }
}
