/*
 * Drives the gallery under Robolectric with native graphics, opening a fresh Gallery34019 before
 * each test, then checking the thumbnail grid, opening and pinch-scaling a photo, copying a
 * wallpaper and offering it to a chooser, the Amazon rule, the About dialog, navigation, the
 * banner's timed slide-out and the interstitial's start count. Images arrive from the loader's own
 * thread, so tests poll with waitForImages, idling the main looper between sleeps so posted
 * callbacks run. touch builds multi-pointer MotionEvents and is shared with LibraryTest.
 */
package com.mivorio.dev205137.app331619;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	/**
	 * Asset folder for photos and thumbnails, the same path Gallery34019_Content builds.
	 */
	private static final String FOLDER = "Gallery34019/gallery_331619_205137_34019/";
	private Gallery34019 activity;
	private GridView grid;

	/** Lets the loader's thread and the main looper run until every ImageView under root has its image. */
	static void waitForImages(View root) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, before the assertion below fails the
		// test.
		for (int i = 0; i < 500 && !allLoaded(root); i++) {
			Thread.sleep(10);
			// Sleeping alone never delivers the results; idling runs what the loader thread posted
			// to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("images arrived", allLoaded(root));
	}

	private static boolean allLoaded(View v) {
		// An ImageView counts as loaded once it has a drawable; a ViewGroup only when every
		// descendant is loaded; any other view counts as loaded.
		if (v instanceof ImageView) {
			return ((ImageView) v).getDrawable() != null;
		}
		boolean loaded = true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			loaded &= allLoaded(((ViewGroup) v).getChildAt(i));
		}
		return loaded;
	}

	/**
	 * Decodes the photo asset at that grid position through ImageUtils so the test can compare
	 * pixels with sameAs.
	 */
	private Bitmap photo(int position) throws Exception {
		String name = activity.getResources().getStringArray(R.array.Gallery34019_photo_files)[position];
		return ImageUtils.decode(activity.getAssets().open(FOLDER + name));
	}

	@Before
	public void openGallery() {
		// setupActivity takes the activity through create, start and resume; the idle lets work
		// posted during startup run before each test.
		activity = Robolectric.setupActivity(Gallery34019.class);
		grid = (GridView) activity.findViewById(R.id.gridview);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryShowsOneLoadedThumbnailPerEntry() throws Exception {
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(0, bar.getSelectedNavigationIndex());
		// Expects one grid child per entry of the thumbnail index array.
		int entries = activity.getResources().getStringArray(R.array.Gallery34019_photo_index_files).length;
		assertEquals(entries, grid.getChildCount());
		waitForImages(grid);
	}

	@Test
	public void tapOpensThatPhotoAndPinchScalesIt() throws Exception {
		// Clicking the third cell must start an intent carrying position 2 as index_position.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, started.getIntExtra("index_position", -1));
		// The content screen is built from the very intent the grid started.
		Gallery34019_Content content = Robolectric.buildActivity(Gallery34019_Content.class, started).setup().get();
		ImageView photo = (ImageView) content.findViewById(R.id.photo);
		waitForImages(photo);
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(photo(2)));

		// First finger at x 100 and second landing at x 200 give span 100; moving it to 300 gives
		// span 200, scale 2; moving it to 150 gives span 50 against 200, scale 0.5.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		// Pointer index 1 shifted into the action marks the second finger going down.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 200));
		assertEquals(2f, photo.getScaleX(), 0.001f);
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200, 150, 200));
		assertEquals(0.5f, photo.getScaleY(), 0.001f);

		// Up must finish the screen, which ActionBarHelper does for android.R.id.home.
		shadowOf(content).clickMenuItem(android.R.id.home);
		assertTrue(content.isFinishing());
	}

	/**
	 * One pointer per x, y pair, with ids 0, 1 and so on; an odd trailing value is dropped by the
	 * integer division.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times are 0 and both precisions 1; meta state, buttons, device, edge flags, source
		// and flags are all 0.
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Long-presses the cell and picks "Set as wallpaper" from the context menu. */
	private void setAsWallpaper(int position) {
		// A long press opens the photo's context menu as an AlertDialog; idling lets it show.
		grid.getChildAt(position).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		ListView items = menu.getListView();
		// Only the wallpaper action is offered, as a single item.
		assertEquals(1, items.getAdapter().getCount());
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), items.getAdapter().getItem(0).toString());
		shadowOf(items).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wallpaperIsCopiedAndOfferedToAChooser() throws Exception {
		// Copies are written to a folder under the public Pictures directory.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sexy N Blonde Girls Gallery");
		// Position 1 is photo2.jpg; setting it twice must keep the first copy as wallpaper.jpg and
		// write the second as wallpaper1.jpg, byte for byte equal to the asset.
		setAsWallpaper(1);
		setAsWallpaper(1);
		byte[] asset = readAll(activity.getAssets().open(FOLDER + "photo2.jpg"));
		assertTrue(java.util.Arrays.equals(asset, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath())));
		assertTrue(java.util.Arrays.equals(asset, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath())));

		// The chooser must wrap an ATTACH_DATA intent whose data is a MediaStore images content
		// URI.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The second MediaStore insert must record the second copy's file path.
		ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(1).getContentValues();
		assertEquals(new File(folder, "wallpaper1.jpg").getPath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	@Test
	public void amazonDevicesGetNoPhotoMenu() {
		// With this manufacturer, DeviceUtils.isRestrictedDevice is true, so a long press must
		// open no dialog.
		ShadowBuild.setManufacturer("Amazon");
		Gallery34019 restricted = Robolectric.setupActivity(Gallery34019.class);
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) restricted.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetAndToastedOnce() throws Exception {
		// checkActivities makes a start fail when nothing resolves the intent; in that case the
		// test expects the wallpaper to be set directly to photo 3.
		shadowOf(activity.getApplication()).checkActivities(true);
		setAsWallpaper(3);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(wallpaper.sameAs(photo(3)));

		// The success toast must follow the first broadcast, and a second broadcast must add no
		// further toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() {
		// The click must be reported handled and show dialog 0, the id ActionBarHelper passes to
		// showDialog.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		AlertDialog about = (AlertDialog) shadowOf(activity).getDialogById(0);
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle());
		// The version string filled with the package's version name.
		assertEquals("Version 1.0", shadowOf(about).getMessage());
	}

	@Test
	public void navigationStartsOnlyAnotherScreen() {
		assertEquals(0, ActionBarHelper.getActivityIndex(activity));
		// The content screen is not in ACTIVITIES, so its index is -1.
		assertEquals(-1, ActionBarHelper.getActivityIndex(Robolectric.buildActivity(Gallery34019_Content.class).get()));
		ActionBar bar = activity.getSupportActionBar();
		// A listener whose own index matches the picked position starts nothing; index 1 picking
		// position 0 must start Gallery34019 with CLEAR_TOP.
		new ActionBarNavigationListener(activity, 0, bar).onNavigationItemSelected(0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		new ActionBarNavigationListener(activity, 1, bar).onNavigationItemSelected(0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery34019.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void bannerSlidesOutAfterTwentySecondsUnlessFinishing() {
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.contentLayout);
		// The test takes the banner to be child 1 of contentLayout.
		View banner = content.getChildAt(1);
		// Visible at 19 seconds and gone by 21, so the slide-out starts and ends within that
		// window, ending with AnimationEndListener setting GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertEquals(View.VISIBLE, banner.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, banner.getVisibility());

		// Once the activity is finishing, PromoSupport.ActivityCheck refuses animation, so a
		// banner added to a new layout has none even after 30 seconds.
		activity.finish();
		LinearLayout other = new LinearLayout(activity);
		LifecycleHelper.onCreate(activity, other);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNull(other.getChildAt(0).getAnimation());
	}

	@Test
	public void interstitialShowsAfterTwoToFourStartsThenWaits() {
		// Clearing these preferences restarts the start count.
		activity.getSharedPreferences("com.mivorio.dev205137.app331619.interstitial", 0).edit().clear().commit();
		InterstitialManager interstitial = new StubInterstitialManager();
		// The first start never shows; one of starts 2 to 4 must, after which the next five must
		// not.
		assertFalse(interstitial.shouldShow(activity));
		int starts = 1;
		// The cap of 10 ends the loop if the interstitial never shows, and the range assertion
		// then fails.
		while (!interstitial.shouldShow(activity) && starts < 10) {
			starts++;
		}
		assertTrue(starts >= 2 && starts <= 4);
		for (int i = 0; i < 5; i++) {
			assertFalse(interstitial.shouldShow(activity));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
