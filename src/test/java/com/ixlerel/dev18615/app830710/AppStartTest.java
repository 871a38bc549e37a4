/*
 * Resolves the launcher activity from the manifest and starts it through the full create, start
 * and resume sequence. Then it checks the index screen: its title, three grid children, a hidden
 * ad area, and square thumbnails that each show their photo's colour once loading ends.
 */
package com.ixlerel.dev18615.app830710;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void launcherIntentOpensIndex() throws Exception
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved rather than named, so the test follows whichever screen the manifest marks as
        // the launcher.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends AppCompatActivity> screen = Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(screen, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        CharSequence title = activity.getSupportActionBar().getTitle();
        System.out.println("Screen: " + title);
        System.out.println("Thumbnails in the grid: " + grid.getChildCount());
        assertEquals("Black Aesthetic Wallpaper", title.toString());
        // One child for each photo in the gallery.
        assertEquals(3, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        // Each thumbnail is square and shows its own photo once the loader is done.
        GalleryTests.idleUntil(() -> thumbnail(grid, 2).getDrawable() != null);
        // The wait above covers only the last thumbnail. That also covers the others if the grid
        // bound them in position order, since the loader decodes and posts results in the order
        // they were asked for.
        for(int i = 0; i < 3; i++)
        {
            ImageView thumbnail = thumbnail(grid, i);
            assertTrue(thumbnail.getWidth() > 0);
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            GalleryTests.assertShowsColour(GalleryTests.COLOURS[i], thumbnail.getDrawable());
        }
    }

    private static ImageView thumbnail(RecyclerView grid, int position)
    {
        // Reaches into the item view at that child index, which matches the adapter position only
        // while nothing has scrolled.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
