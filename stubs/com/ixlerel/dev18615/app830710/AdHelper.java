/*
 * Stand-in for the ad service: no network, no ad. There is no ad to show, so the ad area is hidden.
 */
package com.ixlerel.dev18615.app830710;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper
{
    public static void showAds(Activity activity, LinearLayout adLayout, AdConfig.Placement placement)
    {
        if(adLayout != null)
        {
            adLayout.setVisibility(View.GONE);
        }
    }
}
