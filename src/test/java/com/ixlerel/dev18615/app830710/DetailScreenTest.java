/*
 * Tests the detail screen as reached from the index. Before each test the index screen is built,
 * its second thumbnail is tapped, and the started intent is used to build the detail screen. The
 * tests cover paging, themes, Up, the captions toggle across recreation, sharing, and the
 * wallpaper paths through the shared checks in GalleryTests. Pages are found through the adapter's
 * stored fragment references, and options are driven through a menu that the screen fills itself.
 */
package com.ixlerel.dev18615.app830710;

import static com.ixlerel.dev18615.app830710.GalleryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest
{
    private Photogallery_1594615141_024d72b802 index;
    /**
     * Kept so that a test can recreate the detail screen and fetch the new instance.
     */
    private ActivityController<Photogallery_1594615141_024d72b802_Content> controller;
    private Photogallery_1594615141_024d72b802_Content detail;

    /** Opens the detail screen as a tap on the index's second thumbnail does. */
    @Before
    public void openSecondPhotoFromIndex()
    {
        // FileProvider keeps its roots for the process, but each test has its own files folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        index = Robolectric.buildActivity(Photogallery_1594615141_024d72b802.class).setup().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // The library records the start instead of launching it, so the recorded intent, with its
        // position extra, builds the screen by hand.
        controller = Robolectric.buildActivity(Photogallery_1594615141_024d72b802_Content.class,
            shadowOf(index).getNextStartedActivity()).setup();
        detail = controller.get();
    }

    private View page(int position)
    {
        // Goes from a position to that page's fragment through the adapter's stored references,
        // then to the fragment's view.
        return detail.adapter.fragmentRefs.get(position).get().getView();
    }

    private View currentPhoto()
    {
        return page(detail.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    /** Picks an item of the options menu that the screen makes. */
    private void chooseOption(int id)
    {
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        detail.onOptionsItemSelected(menu.findItem(id));
        // Runs whatever the item posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCurrentPageShows(int position) throws Exception
    {
        assertEquals(position, detail.pager.getCurrentItem());
        View page = page(position);
        assertEquals(detail.getResources().getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_titles)[position],
            ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(detail.getResources().getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_captions)[position],
            ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // The photo may still be decoding, so this waits for the loader's callback.
        idleUntil(() -> photo.getDrawable() != null);
        assertShowsColour(COLOURS[position], photo.getDrawable());
    }

    private void assertCaptions(int visibility)
    {
        // Expects all three pages to have live views.
        for(int position = 0; position < 3; position++)
        {
            assertEquals(visibility, page(position).findViewById(R.id.caption_panel).getVisibility());
        }
    }

    @Test
    public void showsTappedPhotoThenPagesToTheNext() throws Exception
    {
        assertCurrentPageShows(1);
        assertEquals(View.GONE, detail.findViewById(R.id.contentAdLayout).getVisibility());
        // Idling afterwards runs any work that the page change posted to the main looper.
        detail.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertCurrentPageShows(2);
    }

    @Test
    public void screensTakeTheirThemes()
    {
        // The two screens end up with different styles, and the detail screen's style is the
        // pinned one.
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, index.getThemeResId());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getThemeResId());
    }

    @Test
    public void upReturnsToIndex()
    {
        // The Up arrow is on for the detail screen, as decided by showsBackNavigation in onCreate.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(detail).getNextStartedActivity();
        // Up targets the first entry of the screen-class list, which is the index.
        assertEquals(Photogallery_1594615141_024d72b802.class.getName(), up.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void captionsItemTogglesEveryCachedPageAndSurvivesRecreation()
    {
        // The toggle starts from visible captions: one press hides every page's panel and a second
        // press shows them again.
        chooseOption(R.id.captions);
        assertCaptions(View.GONE);
        chooseOption(R.id.captions);
        assertCaptions(View.VISIBLE);

        chooseOption(R.id.captions);
        // The third press leaves the captions hidden. They must still be hidden after recreation,
        // so the flag has to survive with the screen's state.
        controller.recreate();
        detail = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(View.GONE);
    }

    @Test
    public void shareItemSharesCopyOfPhotoWithReadGrant() throws Exception
    {
        chooseOption(R.id.share);
        // The copy must hold the same bytes as the second photo's asset, read back through its
        // content URI.
        Intent send = assertSharesPhoto(detail, "photo_2.jpg");
        // The read grant lets the receiving app open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With no room for the copy (the files folder is a plain file here), share starts nothing.
        File files = detail.getFilesDir();
        // The folder is emptied first, since File.delete removes only empty directories.
        for(File copy : files.listFiles())
        {
            copy.delete();
        }
        // A plain file in place of the folder makes the copy fail, and share must then start no
        // chooser.
        assertTrue(files.delete() && files.createNewFile());
        chooseOption(R.id.share);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void longPressSharesPhoto() throws Exception
    {
        // The long-press menu reaches the same share as the options item.
        longPressAndChoose(currentPhoto(), SHARE_ITEM);
        assertSharesPhoto(detail, "photo_2.jpg");
    }

    @Test
    public void wallpaperItemWithStorageAccessOffersCopy() throws Exception
    {
        // Access is already granted, so the item goes straight to the copy and the chooser.
        shadowOf(detail.getApplication()).grantPermissions(STORAGE);
        chooseOption(R.id.set_as_wallpaper);
        assertOffersWallpaper(detail, "photo_2.jpg", "wallpaper.jpg");
    }

    @Test
    public void longPressWallpaperAsksForStorageFirst() throws Exception
    {
        // There is no grant here, so the full sequence of request, denial and grant is checked.
        assertAsksForStorageFirst(detail, () -> longPressAndChoose(currentPhoto(), WALLPAPER_ITEM), "photo_2.jpg");
    }

    @Test
    public void rationaleDialogAsksFromItsPositiveButtonOnly()
    {
        // Runs the same rationale check as the index screen, through the options item.
        assertRationaleAsksFromPositiveButtonOnly(detail, () -> chooseOption(R.id.set_as_wallpaper));
    }

    @Test
    public void withNoChooserTargetWritesWallpaperDirectly()
    {
        // Expects the second photo's colour in the wallpaper, since this screen shows the second
        // photo.
        assertDirectWriteToastsOnce(() -> chooseOption(R.id.set_as_wallpaper), COLOURS[1]);
    }
}
