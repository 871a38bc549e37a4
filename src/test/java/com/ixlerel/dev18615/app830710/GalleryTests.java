/*
 * Helpers shared by the screen tests. idleUntil alternates short sleeps, which let the loader's
 * thread work, with main-looper idles, which run the results it posted. The assert methods drive a
 * screen action and then inspect what the library recorded: the chooser that was started, the
 * requested permissions, the dialog, the toasts and the wallpaper bitmap.
 */
package com.ixlerel.dev18615.app830710;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: waiting for the image loader, the long-press menu, and the
 * checks of what a share or a wallpaper action hands on.
 */
final class GalleryTests
{
    /**
     * The asset folder of the gallery's photos, ending in a slash so that a file name can be
     * appended.
     */
    static final String GALLERY = "Photogallery_1594615141_024d72b802/gallery_0/";
    /** The photos' placeholder colours, in the arrays' order. */
    static final int[] COLOURS = { 0xB01030, 0x1E7B34, 0x104EA0 };
    /** Both screens' long-press menus list wallpaper, then share. */
    static final int WALLPAPER_ITEM = 0;
    static final int SHARE_ITEM = 1;
    /**
     * The only permission the wallpaper path asks for, in the array form that the request uses.
     */
    static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    static Context app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the image loader's background work has made done true. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // At most 300 rounds of 10 ms, about three seconds, before the final check fails.
        for(int i = 0; i < 300 && !done.getAsBoolean(); i++)
        {
            // Sleeping first lets the decoder thread finish and post, and the idle then runs that
            // post.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static void assertShowsColour(int colour, Drawable drawable)
    {
        // Pixel (1,1) stands for the whole photo, which is one solid colour.
        int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
        // JPEG may shift a solid colour by a step or two.
        assertEquals(Color.red(colour), Color.red(pixel), 4);
        // Each channel gets the same tolerance: an expected 100 accepts anything from 96 to 104.
        assertEquals(Color.green(colour), Color.green(pixel), 4);
        assertEquals(Color.blue(colour), Color.blue(pixel), 4);
    }

    static void longPressAndChoose(View view, int item)
    {
        // True means a long-click listener consumed the press.
        assertTrue(view.performLongClick());
        // Picks an entry in the list of the dialog that the long press opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] asset(String photo) throws Exception
    {
        try(InputStream in = app().getAssets().open(GALLERY + photo))
        {
            // The original asset bytes, used to compare against the copies the app hands out.
            return in.readAllBytes();
        }
    }

    /** The intent inside the chooser that the activity started last, checked to be of that action. */
    static Intent chosen(Activity activity, String action)
    {
        // Taking the next started intent consumes it, so each call checks a new start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real request travels inside the chooser's EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /** Checks a share chooser: its stream, read as another app would, is that photo. */
    static Intent assertSharesPhoto(Activity activity, String photo) throws Exception
    {
        Intent send = chosen(activity, Intent.ACTION_SEND);
        // Opened through the content resolver, the same route a receiving app uses.
        try(InputStream in = app().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)))
        {
            assertArrayEquals(asset(photo), in.readAllBytes());
        }
        return send;
    }

    /** Checks a wallpaper chooser: a MediaStore URI for the photo's copy under Pictures. */
    static void assertOffersWallpaper(Activity activity, String photo, String copy) throws Exception
    {
        Intent attach = chosen(activity, Intent.ACTION_ATTACH_DATA);
        // Passing the data string as the message shows the actual URI on failure.
        assertTrue(attach.getDataString(), attach.getDataString().startsWith("content://media/external/images/media/"));
        // The copy lives in a folder named after the app's title, under the public Pictures
        // directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Black Aesthetic Wallpaper/" + copy);
        assertArrayEquals(asset(photo), Files.readAllBytes(saved.toPath()));
    }

    /**
     * Without storage access, setWallpaper must ask for it with code 2; a denial does nothing and
     * a grant goes on to offer the photo's copy.
     */
    static void assertAsksForStorageFirst(Activity activity, Runnable setWallpaper, String photo) throws Exception
    {
        setWallpaper.run();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Drained so that the null check below sees only the starts the screen makes after the
        // denial.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission is granted in the app as well, in case the screen checks it again when
        // the result arrives.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertOffersWallpaper(activity, photo, "wallpaper.jpg");
    }

    /** Where a rationale is due, setWallpaper's dialog asks from its positive button only. */
    static void assertRationaleAsksFromPositiveButtonOnly(Activity activity, Runnable setWallpaper)
    {
        // Makes the screen believe a rationale is due, so it shows the dialog instead of asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        setWallpaper.run();
        clickOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining must leave no permission request behind.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        setWallpaper.run();
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Only the positive button leads to the request, and it uses the same code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * Casts to the support-library dialog class, unlike the platform dialog used for the
     * long-press list.
     */
    private static void clickOnLatestDialog(int button)
    {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With storage access and no app to take the chooser, setWallpaper must write the photo of
     * that colour straight into WallpaperManager; the change broadcast then toasts once, and a
     * change that the screen did not start toasts not at all.
     */
    static void assertDirectWriteToastsOnce(Runnable setWallpaper, int colour)
    {
        // Baseline: a broadcast before any action must show no toast.
        broadcastWallpaperChanged();
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails. That
        // leaves the screen to write the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setWallpaper.run();
        // Reads back the bitmap that the wallpaper manager received for the system wallpaper.
        assertShowsColour(colour, new BitmapDrawable(app().getResources(),
            shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        broadcastWallpaperChanged();
        // The second broadcast finds the screen no longer expecting a change, so the count stays
        // at one.
        broadcastWallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    private static void broadcastWallpaperChanged()
    {
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idles so that registered receivers run before the caller checks the toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
