/*
 * A ViewPager that records the requested page before moving to it.
 */
package com.ixlerel.dev18615.app830710;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
    /**
     * The page asked for by showPage, until onPageSelected clears it.
     */
    Integer pendingTarget;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void showPage(int page, boolean smooth)
    {
        pendingTarget = page;
        // Set first, so a page-change listener fired during setCurrentItem already sees the
        // target. Null means there is no pending request.
        setCurrentItem(page, smooth);
    }
}
