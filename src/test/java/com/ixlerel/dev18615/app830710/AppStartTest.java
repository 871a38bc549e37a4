package com.ixlerel.dev18615.app830710;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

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
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends AppCompatActivity> screen = Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(screen, launch).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        CharSequence title = activity.getSupportActionBar().getTitle();
        System.out.println("Screen: " + title);
        System.out.println("Thumbnails in the grid: " + grid.getChildCount());
        assertEquals("Black Aesthetic Wallpaper", title.toString());
        assertEquals(3, grid.getChildCount());
    }
}
