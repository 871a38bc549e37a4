/*
 * Matches one device by its build strings: the manufacturer is compared ignoring case and the
 * model is compared exactly.
 */
package com.ixlerel.dev18615.app830710;

import android.os.Build;

public final class DeviceChecks
{
    /**
     * Whether the device keeps apps from setting the wallpaper: the first Kindle Fire's launcher
     * does not let them.
     */
    public static boolean isLimited()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && "Kindle Fire".equals(Build.MODEL);
    }
}
