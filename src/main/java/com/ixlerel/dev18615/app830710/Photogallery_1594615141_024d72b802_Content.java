/*
 * Shows the bundled asset photos in a swipeable pager and lets the user share the current photo,
 * toggle captions or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per
 * entry of the photo-file array and records each one it hands out in a weak map, so a caption
 * toggle can reach pages that are already built. Sharing copies the asset into private files and
 * sends a FileProvider URI. Wallpaper setting first secures storage-write permission, then copies
 * the asset into public Pictures storage and offers it through a chooser, or streams it straight
 * to WallpaperManager. The wallpaperPending flag links those direct calls to the wallpaper-changed
 * broadcast that shows the success toast.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1594615141_024d72b802_Content  extends AndromoActivity
implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int initialIndex = -1;
	/**
	 * Set to 2 by setAsWallpaper and read by the rationale dialog's request;
	 * onRequestPermissionsResult matches the literal 2.
	 */
	private int storagePermissionCode;

	/**
	 * When true, onCreate opens the page given by the "index_position" intent extra.
	 */
	private boolean restorePosition = true;
	/**
	 * Computed once per instance; gates the wallpaper menu item, the context-menu entry and both
	 * wallpaper paths.
	 */
	private boolean wallpaperSupported = !DeviceChecks.isLimited();
	private boolean shareEnabled = true;
	/**
	 * Also decides whether the captions menu item is kept at all.
	 */
	private boolean captionsDefault = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * True only between a direct WallpaperManager.setStream call made here and the broadcast that
	 * follows it.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Current caption state; saved under "CaptionState" and passed to every newly built fragment.
	 */
	private boolean captionsVisible = captionsDefault;
	private ImageLoader imageLoader = null;


	@Override
    protected final boolean usesThemeHelperDefault() {
		return themeHelper.matches(this, "none");
	}

	@Override
    protected final int getThemeStyle() {
	    // Swaps each unpinned detail style for its pinned counterpart; any other style passes
	    // through unchanged.
	    int resid = super.getThemeStyle();
		if (resid == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resid = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resid == R.style.DetailOverrides_UnpinnedNoImage)
			resid = R.style.DetailOverrides_PinnedNoImage;
		return resid;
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
	protected final boolean showsBackNavigation() {
		return true;
	}

	@Override
	protected final void inflateLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final String getScreenName() { return "Photo"; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarTitle(R.string.Photogallery_1594615141_024d72b802_activity_title);

		// A missing "CaptionState" key counts as visible.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsVisible = captionsDefault;

		imageLoader = ImageLoader.getInstance(this);

		// Registered for the activity's whole life and unregistered in onDestroy.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, filter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// Set margin between pages
		final float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
	    // Converts 16dp to pixels with the screen density, e.g. 32px at density 2.0.
	    pager.setPageMargin((int) pageMargin);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		if (restorePosition) {
			Bundle extras = getIntent().getExtras();
			// -1 stands for "no page requested", whether the extras or the key are absent.
			int position = extras != null ? extras.getInt("index_position", -1) : -1;
			if (position != -1)
				pager.showPage(position, false);
		}


		// Find the ad layout
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Load ads into content layout
		AdHelper.showAds(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Fills the content ad layout with the CONTENT placement again, as onCreate does.
	 */
	@Override
	public final void loadAds() {
		super.loadAds();
		// Find the ad layout
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// Load ads into content layout
		AdHelper.showAds(this, adLayout, AdConfig.Placement.CONTENT);
	}

	/**
	 * Copies the asset into a new file in the app's private files directory, named by the current
	 * millisecond count plus the original extension, e.g. "<millis>.jpg". Returns null when
	 * sharing is off, the index has no photo, or anything fails during the copy or the URI lookup.
	 */
	private Intent buildShareIntent(int index) {
		if (!shareEnabled)
			return null;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		String path = getPhotoPath(index);
		if (path != "") {
			String suffix = path.substring(path.lastIndexOf("."));
			String fileName = System.currentTimeMillis() + suffix;
			File shareFile = new File(getFilesDir(), fileName);
			try {
				InputStream in = getAssets().open(path);
				byte[] buffer = new byte[1024];
				@SuppressWarnings("resource")
				FileOutputStream writer = new FileOutputStream(shareFile);
				int len;
				// Copies in 1024-byte chunks until read reports no more bytes.
				while ((len = in.read(buffer, 0, 1024)) > 0) {
					writer.write(buffer, 0, len);
				}
				writer.close();
				in.close();
				// The authority is the package name plus ".provider"; the read grant lets the
				// receiving app open this private file.
				Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
				return shareIntent;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled by share_using; a null intent yields null.
	 */
	private Intent createShareChooser(int index) {
		if (!shareEnabled)
			return null;
		Intent shareIntent = buildShareIntent(index);
		if (shareIntent != null)
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		else
			return null;
	}

	/**
	 * Callers treat the empty string as "no photo": it comes back for an index outside the array
	 * or for an empty entry. A valid entry becomes a path relative to the assets root.
	 */
	private String getPhotoPath(int index) {
		String[] photos = getResources().getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_files);
		if (index >= 0 && index < photos.length && photos[index] != "")
			return "Photogallery_1594615141_024d72b802/gallery_0/" + photos[index];
		else
			return "";
	}

	/**
	 * instantiateItem returns the fragment already held for that position or creates one through
	 * getItem, and the adapter records it in fragmentRefs. Positions outside the page range are
	 * ignored, such as position + 1 while the last page is scrolled.
	 */
	private void updateFragment(int whichPage, boolean showCaptions, boolean forceRefresh) {
		if (whichPage >= 0 && whichPage < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, whichPage);
			if (fragment != null)
				fragment.setCaptionsVisible(showCaptions, forceRefresh);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a scroll the current page and the next one can both be on screen, so both receive
		// the caption state.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.pendingTarget = null;
		updateFragment(position, captionsVisible, false);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Features that are switched off lose their items, and share is added in code as an
		// always-shown action with an icon.
		if (menu != null) {
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperSupported)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
			final MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
		    	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.share: {
			Intent shareIntent = createShareChooser(pager.getCurrentItem());
			if (shareIntent != null)
				startActivity(shareIntent);
			return true;
		}
		case R.id.captions: {		
			// The current page gets a forced refresh. Other pages are reached only through live
			// weak references, so fragments already destroyed or collected are skipped.
			captionsVisible = !captionsVisible;
			final int currentItem = pager.getCurrentItem();
			updateFragment(currentItem, captionsVisible, true);
			for (int i = 0; i < adapter.getCount(); i++) {
				// Only update fragments that are still held by the adapter
				Fragment cached = null;
				WeakReference<Fragment> weakRef = adapter.fragmentRefs.get(i);
				if (weakRef != null)
					cached = weakRef.get();
				final PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != currentItem && fragment != null)
					fragment.setCaptionsVisible(captionsVisible, false);
			}
			return true;
		}
		case R.id.set_as_wallpaper: {
			setAsWallpaper();
			return true;
		}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private void setAsWallpaper() {
		// Either sets the wallpaper at once when permission is held, or asks for it, showing the
		// rationale dialog first when Android says to. A granted request resumes in
		// onRequestPermissionsResult.
		storagePermissionCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same listener serves both buttons, so only OK triggers the request.
						if (which == DialogInterface.BUTTON_POSITIVE)
							ActivityCompat.requestPermissions(Photogallery_1594615141_024d72b802_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionCode);
					}
				});
				return;
			}
			else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
				return;
			}
		}
		setWallpaper(pager.getCurrentItem());
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener oc) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, oc).setNegativeButton(android.R.string.cancel, oc).create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty result array counts as a denial, and nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setWallpaper(pager.getCurrentItem());
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	/**
	 * Entries are told apart by group id, 1 for wallpaper and 3 for share, both with item id 0.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperSupported)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			switch (item.getGroupId()) {
				case 1: { // Set as wallpaper
					if (wallpaperSupported)
						setAsWallpaper();
					return true;
				}
				// Group 2 is consumed without any action.
				case 2: {
					return true;
				}
				case 3: { // Share
					if (shareEnabled) {
						Intent shareIntent = createShareChooser(currentItem);
						if (shareIntent != null)
							startActivity(shareIntent);
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	private void setWallpaper(int index) {
		if (!wallpaperSupported)
			return;
		// On GINGERBREAD and newer, or when CompatUtils prefers the intent route, the chooser path
		// is used; otherwise the asset is streamed directly to WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || CompatUtils.prefersIntent())
			setWallpaperViaIntent(index);
		else {
			String path = getPhotoPath(index);
			if (path != "") {
				try (InputStream imageStream = getResources().getAssets().open(path)) {
					// Set before setStream so the wallpaper-changed broadcast finds it true; an
					// IOException clears it and shows a failure toast.
					wallpaperPending = true;
					WallpaperManager.getInstance(this).setStream(imageStream);
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Copies the asset into public storage, finds or creates the MediaStore content URI for that
	 * copy, and offers it through an ACTION_ATTACH_DATA chooser so the user picks the app that
	 * applies it. If no activity can take the chooser, a CompatUtils fallback is opened when one
	 * exists; otherwise the asset is streamed to WallpaperManager. A null media URI shows the
	 * failure toast.
	 */
	private void setWallpaperViaIntent(int index) {
		if (!wallpaperSupported)
			return;
		final String path = getPhotoPath(index);
		if (path != "") {
			Uri uri = savePhotoToGallery(index, wallpaperSupported);
			Uri imageUri = queryMediaUri(this, new File(uri.getPath()));
			if (imageUri != null) {
				Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
				setAs.setDataAndType(imageUri, "image/*");
				setAs.putExtra("mimeType", "image/*");
				setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				setAs = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
				// NEW_TASK lets the chooser start as its own task.
				setAs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(setAs);
					return;
				} catch (ActivityNotFoundException e) {
					if (CompatUtils.hasFallback()) {
						CompatUtils.openFallback(this);
						return;
					}
					// No chooser target available: set the wallpaper directly
					try {
						if (path != "") {
							try (InputStream imageStream = getResources().getAssets().open(path)) {
								wallpaperPending = true;
								WallpaperManager.getInstance(this).setStream(imageStream);
							} catch (IOException ioe) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe) {}
				}
			} else
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}

	private static Uri queryMediaUri(Context context, File imageFile) {
		final String path = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null)
				cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private Uri savePhotoToGallery(int index, boolean isWallpaper) {
		String path = getPhotoPath(index);
		if (path != "") {
			File savePath = null;
			Uri photoUri = Uri.parse(path);
			if (photoUri != null) {
				String fileName = photoUri.getLastPathSegment();
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						suffix = ".jpg";
					} else {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						suffix = ".jpg";
					}
				}

				// Both branches point at the same Pictures subfolder; FROYO and newer ask the
				// system for the public Pictures directory.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Aesthetic Wallpaper");
				else
					savePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Aesthetic Wallpaper");
				if (!savePath.exists())
					savePath.mkdirs();

				String uniqueFilePath = savePath.getAbsolutePath();
				if (uniqueFilePath != null)
					uniqueFilePath = uniqueFileName(uniqueFilePath, fileName, suffix);

				Uri uniqueFileUri = null;
				File uniqueFile = null;
				if (uniqueFilePath != null) {
					uniqueFileUri = Uri.parse(uniqueFilePath);
					if (uniqueFileUri != null)
						uniqueFile = new File(uniqueFileUri.getPath());
				}

				if (uniqueFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(path), uniqueFile);
						// Asks the media scanner to index the new file so galleries can show it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uniqueFileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// No copy is left behind, so the caller finds no media URI for it.
						uniqueFile.delete();
					}
				}
				return uniqueFileUri;
			}
		}
		return null;
	}

	/**
	 * Shows the success toast only when this activity started the change, so wallpaper changes
	 * made elsewhere stay silent; clearing the flag limits it to one toast.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private static String uniqueFileName(String dir, String fileName, String extension) {
		String name = fileName + extension;
		int n = 0;
		File file = new File(dir, name);
		while (file.exists()) {
			n++;
			name = fileName + n + extension;
			file = new File(dir, name);
		}
		return "file://" + dir + File.separator + name;
	}

	/**
	 * Copies through buffered streams with an 8192-byte buffer. Errors are logged and rethrown so
	 * savePhotoToGallery can delete the partial copy. Both streams are closed in the finally
	 * block, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1)
				os.write(buffer, 0, count);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	/**
	 * The page count is the length of the photo-file array. fragmentRefs maps each position to the
	 * last fragment handed out for it, held weakly so the map keeps no destroyed fragment alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_files).length;
		}

		@Override
		public final Fragment getItem(int index) {
			Resources res = getResources();
			if (res != null) {
				String[] photos = res.getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_files);
				String[] titles = res.getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_titles);
				String[] captions = res.getStringArray(R.array.Photogallery_1594615141_024d72b802_photo_captions);
				if (photos != null && titles != null && captions != null)
					return PhotoViewerFragment.newInstance("Photogallery_1594615141_024d72b802/gallery_0/" + photos[index],
							titles[index], captions[index], captionsVisible, imageLoader);
			}
			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing the reference, not removing the entry, makes the caption toggle skip this
			// position.
			WeakReference<Fragment> weakRef = fragmentRefs.get(position);
			if (weakRef != null)
		        weakRef.clear();
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Any older reference for the position is cleared before it is replaced with the
			// fragment returned now.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> weakRef = fragmentRefs.get(position);
		        if (weakRef != null)
		            weakRef.clear();
		        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
	        return object;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null)
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored before calling super, with the same key and default as in onCreate.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() { super.onStart(); }

	@Override
	public void onStop() { super.onStop(); }

	@Override
	public void onPause() { super.onPause(); }

	@Override
	public void onResume() { super.onResume(); }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
