/*
 * Starts the given intent from the given activity, and does nothing more.
 */
package com.ixlerel.dev18615.app830710;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator
{
    public static void launch(Activity from, Intent intent)
    {
        from.startActivity(intent);
    }
}
