/*
 * Shows the photos bundled in the app's assets as a grid and opens a detail screen when one is
 * tapped. A long press offers two actions: set the photo as wallpaper, or share it. onCreate sizes
 * square thumbnails from the display and attaches PhotoAdapter, which reads file names from a
 * string array and loads each thumbnail through ImageLoader. The wallpaper action stores the
 * position in pendingItemId and secures write-storage permission first. applyWallpaper then either
 * streams the asset into WallpaperManager or calls setAsWallpaper. setAsWallpaper exports the file
 * to the public Pictures folder, resolves its MediaStore URI and offers it through an
 * ACTION_ATTACH_DATA chooser. wallpaperPending is shared with WallpaperReceiver so that only
 * wallpaper changes started here produce a success toast.
 */
package com.ixlerel.dev18615.app830710;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1594615141_024d72b802 extends AndromoActivity implements OnItemClickListener
{
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, whether the
     * long-press menu is attached, and both wallpaper paths. It is static so the static nested
     * PhotoViewHolder can read it.
     */
    private static boolean wallpaperEnabled = !DeviceChecks.isLimited();
    /**
     * Gates the share menu entry and the share handling. Together with wallpaperEnabled it decides
     * whether a context menu is attached at all.
     */
    private static boolean shareEnabled = true;

    /**
     * -1 means the configuration has not been read yet; onCreate calls AppConfig.read only while
     * the field still holds -1.
     */
    int cachedConfig = -1;
    private int lastPosition = -1;

    /**
     * Set to true just before a stream is handed to WallpaperManager and cleared on IOException or
     * once WallpaperReceiver has shown its toast. This keeps wallpaper changes made elsewhere from
     * triggering the success message.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered at the start of onCreate and unregistered in onDestroy, so it listens for the
     * whole life of the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * One helper shared by every instance; usesThemeHelperDefault asks it whether this activity
     * matches "none".
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    /**
     * Side length in pixels of each square thumbnail, fixed in onCreate and handed to
     * PhotoAdapter.
     */
    private int thumbWidth = 0;
    /**
     * Number of grid columns, derived from the display width in onCreate.
     */
    private int spanCount = 0;

    /**
     * Layout mode constants
     */
    private static final int LIST_MODE = 0;
    private static final int GRID_MODE = 1;

    /**
     * Always GRID_MODE here, so onCreate builds a GridLayoutManager and adds the spacing
     * decoration.
     */
    private int layoutMode = GRID_MODE;

    /**
     * A RecyclerView instance that displays the grid.
     */
    protected RecyclerView recyclerView;

    /**
     * The LayoutManager responsible for positioning the views.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Data model that connects our data with our recyclerView.
     */
    PhotoAdapter adapter;

    @Override
    protected final boolean isCustomActivity()
    {
        return false;
    }

    @Override
    protected final String getActivityTypeName()
    {
        return "Photo Index";
    }

    @Override
    protected final boolean usesThemeHelperDefault()
    {
        return themeHelper.matches(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1594615141_024d72b802_activity_title);
    }

    @Override
    protected final void inflateLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered before the layout is examined, so the receiver is active even when no
        // RecyclerView is found; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if(this.cachedConfig == -1)
        {
            this.cachedConfig = AppConfig.read(this);
        }

        // Set the activity's title
        setActionBarTitle(R.string.Photogallery_1594615141_024d72b802_activity_title);

        // Find our RecyclerView instance
        this.recyclerView = findViewById(R.id.recycler);

        // Without a recycler view in the layout the grid setup is skipped, but the content ad
        // below is still shown.
        if(this.recyclerView != null)
        {
            // Get device screen width and height
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The first guess is a third of the shorter side. On a 1080x1920 display it is
            // min(360, 640) = 360 and the span is 1080 / 360 = 3. On a 1000x1600 display it is
            // min(333, 533) = 333 and the span is 1000 / 333 = 3.
            this.thumbWidth  = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount   =  display.getWidth() / this.thumbWidth;

            // Fix span count
            if(this.spanCount < ((double)display.getWidth() / this.thumbWidth))
            {
                this.spanCount += 1;
            }

            // Ensure uniform thumbnail widths
            this.thumbWidth =  display.getWidth() / this.spanCount;

            // Set size for optimization
            this.recyclerView.setHasFixedSize(true);

            // Pick the layout manager
            switch(this.layoutMode)
            {
                case LIST_MODE:
                {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case GRID_MODE:
                {
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                }
                default:
                    // Any unknown mode falls back to a single-column list.
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);

            // Specifying an adapter
            this.adapter = new PhotoAdapter(this, this.thumbWidth, this);
            if(this.layoutMode == GRID_MODE)
            {
                // The 4.0f spacing between cells is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpaceItemDecoration(Photogallery_1594615141_024d72b802.this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }

        // Content ad
        AdHelper.showAds(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void loadAds()
    {
        // Reloads the content ad into the same layout slot that onCreate uses.
        super.loadAds();

        // Content ad
        AdHelper.showAds(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // No menu items are handled here; every selection goes to the superclass.
        switch(item.getItemId())
        {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item ID carries the adapter position and the group ID carries the action, as set in
        // onCreateContextMenu. NO_POSITION stands for a holder that is not bound, so the item is
        // handed to the superclass.
        int position = item.getItemId();
        if(position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId())
        {
            case 1: // Set as wallpaper
            {
                if(wallpaperEnabled)
                {
                    // Request code 2 matches the case handled in onRequestPermissionsResult.
                    // pendingItemId keeps the position while the asynchronous permission request
                    // is in progress.
                    this.permissionRequestCode = 2;
                    this.pendingItemId = position;

                    if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED)
                    {
                        // When the system suggests a rationale, a dialog explains the request.
                        // Only its OK button asks for the permission; Cancel shares the listener
                        // and does nothing.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(
                                R.string.file_save_permission_request);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    if(which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Photogallery_1594615141_024d72b802.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, okListener)
                                .setNegativeButton(android.R.string.cancel, okListener)
                                .create()
                                .show();
                        }
                        else
                        {
                            // Without a rationale the permission is requested directly. The
                            // wallpaper is applied later, from onRequestPermissionsResult, if
                            // access is granted.
                            ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                    }
                    else
                    {
                        // Permission is already held, so the wallpaper is applied immediately.
                        applyWallpaper(this.pendingItemId);
                    }
                }
                return true;
            }
            // PhotoViewHolder adds no items with group 2; this case only consumes such a
            // selection.
            case 2:
            {
                return true;
            }
            case 3: // Share
            {
                if(shareEnabled)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The position indexes the photo_files array here but photo_index_files in the
                    // adapter, so both arrays must list photos in the same order.
                    String photoPath = getPhotoPath(position);
                    if(photoPath != "") {
                        // The URI is the provider authority followed by the asset-relative path.
                        // For a file b.jpg its path becomes
                        // Photogallery_1594615141_024d72b802/gallery_0/b.jpg.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixlerel.dev18615.app830710.provider.FileAssetProvider/" + photoPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        // An empty path leaves nothing to share, so the intent is dropped and no
                        // chooser starts.
                        shareIntent = null;
                    }
                    if(shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onItemClick(int position)
    {
        try
        {
            // The detail activity is resolved by name. If it cannot be found, the
            // ClassNotFoundException is swallowed and the tap does nothing.
            Class<?> activity = Class.forName("com.ixlerel.dev18615.app830710.Photogallery_1594615141_024d72b802_Content");
            Intent intent = new Intent(Photogallery_1594615141_024d72b802.this, activity);
            // CLEAR_TOP reuses an existing detail screen in the stack, and index_position tells it
            // which photo to show first.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.launch(Photogallery_1594615141_024d72b802.this, intent);
        }
        catch(ClassNotFoundException e) {}
    }

    /**
     * Supplies one square thumbnail cell per entry in the index file array and forwards taps and
     * long presses back to the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        /**
         * Read once in the constructor; getItemCount returns its length and onBindViewHolder
         * indexes it by position.
         */
        String[] photoFiles;
        int photoArrayId = R.array.Photogallery_1594615141_024d72b802_photo_index_files;
        Resources resources;

        private int thumbSize;
        private OnItemClickListener clickListener;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            public PhotoViewHolder(View view, int thumbSize, OnItemClickListener clickListener)
            {
                super(view);

                this.listener = clickListener;

                view.setOnClickListener(this);

                // The long-press listener is attached only when at least one action is enabled, so
                // an empty menu is never shown.
                if(wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if(this.thumbnail != null)
                {
                    // Uses LinearLayout.LayoutParams, so the thumbnail's parent in
                    // index_grid_entry must be a LinearLayout. Width and height are both
                    // thumbSize, which keeps cells square.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if(listener != null)
                {
                    // getAdapterPosition returns NO_POSITION (-1) for a holder that is not bound;
                    // the value is passed on to onItemClick unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item ID and the action becomes the group ID (1
                // wallpaper, 3 share). onContextItemSelected decodes them in that order.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder pvh = (PhotoViewHolder)holder;
            if((pvh != null) && (pvh.thumbnail != null))
            {
                // The asset path is the gallery folder plus the file name, for example
                // Photogallery_1594615141_024d72b802/gallery_0/a.jpg for a.jpg.
                String image = "Photogallery_1594615141_024d72b802/gallery_0/" + this.photoFiles[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(pvh.thumbnail, image);
                // The tag records which image the view is waiting for. If the loader already has a
                // drawable it is set right away and the tag is cleared; otherwise
                // imageLoadCallback, which holds the view and path, handles the later result.
                pvh.thumbnail.setTag(image);
                BitmapDrawable thumbnail = this.imageLoader.loadDrawable(image, imageLoadCallback);
                if(thumbnail !=null)
                {
                    pvh.thumbnail.setImageDrawable(thumbnail);
                    pvh.thumbnail.setTag(null);
                }
            }
        }

        public PhotoAdapter(final Context context, int thumbSize, OnItemClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            // The loader comes from ImageLoader.getInstance, and all thumbnails are requested
            // through it.
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return this.photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Each cell is inflated from index_grid_entry and given the shared thumbnail size and
            // the activity as click listener.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbSize, this.clickListener);
        }
    }


    /**
     * An inner class rather than a static one, because it reads and clears the activity's
     * wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The broadcast fires for any wallpaper change; the toast appears only when this
            // activity started the change, and the flag is reset so it shows once.
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private String getPhotoPath(int position)
    {
        // Returns "" for an empty array entry. For an entry c.png it returns
        // Photogallery_1594615141_024d72b802/gallery_0/c.png. A position outside the array throws
        // ArrayIndexOutOfBoundsException.
        final String[] files = getResources().getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_files);
        String photoPath = "";
        if(!photoPath.equals(files[position]))
        {
            photoPath = "Photogallery_1594615141_024d72b802/" + "gallery_0" + "/" + files[position];
        }
        return photoPath;
    }

    private void applyWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            // The asset is streamed straight into WallpaperManager only when SDK_INT is below
            // GINGERBREAD and CompatUtils does not report a restriction. Otherwise the photo is
            // offered to other apps through an ACTION_ATTACH_DATA chooser.
            if((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !CompatUtils.prefersIntent())
            {
                String photoPath = getPhotoPath(position);
                if(photoPath != "")
                {
                    // try-with-resources closes the asset stream whether setStream succeeds or
                    // fails.
                    try(InputStream is = getResources().getAssets().open(photoPath))
                    {
                        // The flag is raised before setStream so it is already set when the
                        // resulting change broadcast reaches WallpaperReceiver.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                        return; // Success!
                    }
                    catch(IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            // Reached on GINGERBREAD and later, or whenever CompatUtils prefers an intent.
            setAsWallpaper(position);
        }
    }

    private void setAsWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            String photoPath = getPhotoPath(position);
            if(photoPath != "")
            {
                // exportPhoto copies the asset into the public Pictures folder, then findMediaUri
                // maps the copied file to a MediaStore content URI that other apps can open.
                Uri exportedUri = exportPhoto(position, wallpaperEnabled);
                Uri uri = findMediaUri(this, new File(exportedUri.getPath()));

                if(uri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the receiving app read and write access to the content URI for as
                    // long as it handles the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is set so the chooser's target starts in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // When no app accepts ACTION_ATTACH_DATA, a CompatUtils fallback takes
                        // priority. Otherwise the asset is streamed into WallpaperManager
                        // directly, as in the older-device path.
                        if(CompatUtils.hasFallback())
                        {
                            CompatUtils.openFallback(this);
                            return;
                        }

                        try
                        {
                            if(photoPath != "")
                            {
                                try(InputStream is = getResources().getAssets().open(photoPath))
                                {
                                    wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(is);
                                }
                                catch(IOException ex)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch(NullPointerException ex) {}
                    }
                }
                else
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the image row whose _data column equals the file's absolute path and builds a
     * content URI from its _ID. With no match it inserts a new row if the file exists; otherwise
     * it returns null.
     */
    private static Uri findMediaUri(Context context, File file)
    {
        String path = file.getAbsolutePath();
        String[] projection = new String[] { MediaStore.Images.Media._ID };
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[] { path }, null);
        Uri uri = null;

        if(c != null)
        {
            if(c.moveToFirst())
            {
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                // An _ID of 42 yields EXTERNAL_CONTENT_URI with /42 appended.
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                c.close();
                return uri;
            }
            // The cursor is closed on both the found and not-found paths before any insert.
            c.close();
        }

        if(file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    private Uri exportPhoto(int position, boolean forWallpaper)
    {
        String photoPath = getPhotoPath(position);
        File externalPhotoFile = null;

        if(photoPath != "")
        {
            Uri uri = Uri.parse(photoPath);
            if(uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension keeps the dot, so a.png gives .png.
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if(forWallpaper)
                {
                    if((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else
                    {
                        // Wallpaper exports always use the base name wallpaper with the source's
                        // extension: a.png becomes wallpaper.png, or wallpaper1.png if that file
                        // already exists.
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }
                File picturesFolder = null;
                // FROYO and later use the public Pictures directory. Older releases build the same
                // path from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Black Aesthetic Wallpaper");
                }
                else
                {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator +
                        "Black Aesthetic Wallpaper");
                }
                // mkdirs also creates missing parent folders.
                if(!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }
                String rawLocalPath = picturesFolder.getAbsolutePath();
                String localUriPath = null;
                if(rawLocalPath != null) {
                    localUriPath = uniqueFileUri(rawLocalPath, fileName, fileExt);
                }
                Uri localUri = null;
                if(localUriPath != null) {
                    localUri = Uri.parse(localUriPath);
                    if(localUri != null) {
                        externalPhotoFile = new File(localUri.getPath());
                    }
                }
                if(externalPhotoFile != null)
                {
                    try
                    {
                        // Copy the actual source file to our new file
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
                        copyStream(assetFd, externalPhotoFile);

                        // Let the media scanner pick up the new file
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                        sendBroadcast(intent);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        // No copy is left behind, so the caller finds no media URI for it.
                        externalPhotoFile.delete();
                    }
                }
                return localUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String path, String fileName, String fileExt)
    {
        /*
         * Returns a unique file Uri.
         */
        String name = fileName + fileExt;
        File dir = new File(path);
        File file = new File(dir, name);
        int counter = 0;
        while(file.exists())
        {
            counter += 1;
            name = fileName + counter + fileExt;
            file = new File(dir, name);
        }
        return "file://" + path + File.separator + name;
    }

    private static void copyStream(AssetFileDescriptor sourceFD, File destFile) throws IOException
    {
        /*
         * Copies a stream.
         */
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // Copies in 8192-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(sourceFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int size = -1;
            while((size = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, size);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed in the finally block. A failure while closing is printed and
            // rethrown to the caller.
            if(is != null) {
                try { is.close(); } catch (IOException e) { e.printStackTrace(); throw e; }
            }
            if(os != null) {
                try { os.close(); } catch (IOException e) { e.printStackTrace(); throw e; }
            }
        }
    }

    /*
     * Write external storage permission request
     */
    int permissionRequestCode;

    /**
     * The position chosen in the context menu, kept until permission is granted and then passed to
     * applyWallpaper.
     */
    private int pendingItemId;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 2:
            {
                // grantResults can be empty when the request is interrupted; the wallpaper is
                // applied only on an explicit grant.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(this.pendingItemId);
                }
                return;
            }
        }
        // Request codes other than 2 are passed on to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
