/*
 * Tests the index screen on its own. A tap starts the detail screen at that position, and long
 * presses share a photo or set it as wallpaper through the shared checks. ImageLoader's cache and
 * tag guard are exercised directly with two bare views.
 */
package com.ixlerel.dev18615.app830710;

import static com.ixlerel.dev18615.app830710.GalleryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest
{
    private Photogallery_1594615141_024d72b802 index;
    private RecyclerView grid;

    @Before
    public void start()
    {
        index = Robolectric.buildActivity(Photogallery_1594615141_024d72b802.class).setup().get();
        grid = index.findViewById(R.id.recycler);
    }

    @Test
    public void tapOpensDetailAtThatPhoto()
    {
        grid.getChildAt(2).performClick();
        Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1594615141_024d72b802_Content.class.getName(), detail.getComponent().getClassName());
        // The tapped child's position, 2, travels as the index_position extra, and -1 would mean
        // the extra is missing.
        assertEquals(2, detail.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSharesThatPhotoThroughTheAssetProvider() throws Exception
    {
        // The second child shares the second photo.
        longPressAndChoose(grid.getChildAt(1), SHARE_ITEM);
        assertSharesPhoto(index, "photo_2.jpg");
    }

    @Test
    public void wallpaperWithStorageAccessCopiesEachTimeUnderANewName() throws Exception
    {
        shadowOf(index.getApplication()).grantPermissions(STORAGE);
        longPressAndChoose(grid.getChildAt(0), WALLPAPER_ITEM);
        assertOffersWallpaper(index, "photo_1.jpg", "wallpaper.jpg");
        longPressAndChoose(grid.getChildAt(1), WALLPAPER_ITEM);
        // wallpaper.jpg already exists from the first copy, so the second copy is named
        // wallpaper1.jpg.
        assertOffersWallpaper(index, "photo_2.jpg", "wallpaper1.jpg");
    }

    @Test
    public void wallpaperAsksForStorageFirst() throws Exception
    {
        // The third child is used, so the grant ends in a copy of the third photo.
        assertAsksForStorageFirst(index, () -> longPressAndChoose(grid.getChildAt(2), WALLPAPER_ITEM), "photo_3.jpg");
    }

    @Test
    public void rationaleDialogAsksFromItsPositiveButtonOnly()
    {
        assertRationaleAsksFromPositiveButtonOnly(index, () -> longPressAndChoose(grid.getChildAt(0), WALLPAPER_ITEM));
    }

    @Test
    public void withNoChooserTargetWritesWallpaperDirectly()
    {
        // The third child is used, so the wallpaper must show the third colour.
        assertDirectWriteToastsOnce(() -> longPressAndChoose(grid.getChildAt(2), WALLPAPER_ITEM), COLOURS[2]);
    }

    @Test
    public void loaderCachesAndShowsOnlyOnViewsStillWaitingForThatPath() throws Exception
    {
        // Clears the singleton so that this test starts with an empty cache.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ImageLoader loader = ImageLoader.getInstance(index);
        String path = GALLERY + "photo_1.jpg";
        ImageView recycled = new ImageView(index);
        // Tagged for another path, as a view reused for a different photo would be.
        recycled.setTag(GALLERY + "photo_2.jpg");
        ImageView waiting = new ImageView(index);
        waiting.setTag(path);

        assertNull(loader.loadDrawable(path, new ImageLoadCallback(recycled, path)));
        // Both calls miss, because nothing is cached until the main looper runs the posted result.
        assertNull(loader.loadDrawable(path, new ImageLoadCallback(waiting, path)));
        idleUntil(() -> waiting.getDrawable() != null);
        assertShowsColour(COLOURS[0], waiting.getDrawable());
        assertNull(waiting.getTag());
        // The recycled view ignored the result and kept its tag for the other path.
        assertNull(recycled.getDrawable());
        assertEquals(GALLERY + "photo_2.jpg", recycled.getTag());
        // The third call now hits the cache and returns a drawable at once.
        assertNotNull(loader.loadDrawable(path, new ImageLoadCallback(recycled, path)));
    }
}
