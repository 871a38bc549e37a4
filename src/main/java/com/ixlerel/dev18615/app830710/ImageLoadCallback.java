/*
 * ImageLoader calls imageLoaded on the main thread, and the drawable is applied only if the view's
 * tag still equals this callback's path.
 */
package com.ixlerel.dev18615.app830710;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a drawable that the image loader finished, unless the view has since been recycled for
 * another path: the view's tag names the path it is waiting for.
 */
public class ImageLoadCallback
{
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable)
    {
        if(path.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting for any load.
            view.setTag(null);
        }
    }
}
