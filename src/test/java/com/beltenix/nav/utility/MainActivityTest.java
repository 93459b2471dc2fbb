/*
 * Robolectric tests that drive the utility's main screen against a fake external-storage tree
 * under an "iGO" folder. Each test writes settings into the default shared preferences, builds
 * folders and files, starts the launcher activity, then clicks buttons or menu items. Where a
 * click or the auto timer starts background work, the test waits on the activity's myTask,
 * myPoiTask or myTimerTask before checking the outcome. Assertions cover renamed folders, file
 * contents, toast text and background, button state and which activity was started.
 */
package com.beltenix.nav.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Shared by every helper for preferences, the package manager and the shown-toast list.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private File root;

	@Before
	public void makeRoot() {
		// Set before each test so the file helpers resolve relative paths against external
		// storage's "iGO" folder.
		root = new File(Environment.getExternalStorageDirectory(), "iGO");
	}

	private void setting(final String key, final Object value) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Only Boolean and String values are handled; any other type fails the String cast. commit
		// writes synchronously, so the value is stored before start() creates the activity.
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value); else editor.putString(key, (String) value);
		editor.commit();
	}

	private void folders(final File base, final String... paths) {
		for (final String path : paths) {
			// mkdirs returns false when the directory already exists, so a repeated path fails the
			// test; parents such as "content" are created as needed.
			assertTrue(new File(base, path).mkdirs());
		}
	}

	private void write(final String path, final String text) throws Exception {
		// Uses the platform default charset, the same as read(), so contents written here compare
		// equal when read back.
		Files.write(new File(root, path).toPath(), text.getBytes());
	}

	private String read(final String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()));
	}

	private boolean exists(final String path) {
		return new File(root, path).exists();
	}

	/** Registers a package with a launcher activity, as if the navigation app were installed. */
	private ComponentName install(final String packageName) {
		// The launcher activity's class name is the package name plus ".Main".
		final ComponentName nav = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(nav);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter is what lets getLaunchIntentForPackage find this package when
		// the activity looks it up.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(nav, filter);
		return nav;
	}

	/** Starts the activity that the manifest's launcher entry names, as the launcher does. */
	private MainActivity start() throws Exception {
		final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launcher entry rather than being named directly, so
		// a launcher entry that names another class fails the MainActivity cast below.
		final Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(main, launch).setup().get();
	}

	/** Waits for the task's background work, then runs what it posted to the main thread. */
	private void finish(final AsyncTask<?, ?, ?> task) throws Exception {
		// The timeout turns a hung task into a TimeoutException instead of a stalled test; idling
		// the main looper afterwards runs the work the task posted back, such as toasts and button
		// updates.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Toast> toasts() {
		return shadowOf(app).getShownToasts();
	}

	private Toast lastToast() {
		// Throws IndexOutOfBoundsException when no toast has been shown.
		return toasts().get(toasts().size() - 1);
	}

	private String text(final Toast toast) {
		// The toasts use a custom view that contains a TextView with id R.id.text.
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	private int background(final View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private void assertButton(final Button button, final boolean enabled, final String label, final int drawable) {
		assertEquals(enabled, button.isEnabled());
		assertEquals(label, button.getText().toString());
		assertEquals(drawable, background(button));
	}

	@Test
	public void mainScreenShowsRootAndMapButtons() throws Exception {
		// content/map is the active map, labelled "HR" from the map_hr line in its map.ch;
		// content/map_tm is a switchable alternative.
		folders(root, "content/map", "content/map_tm");
		write("content/map/map.ch", "version 1\nmap_hr\n");
		final MainActivity activity = start();

		// The default root is shown with a trailing slash, unlike the manual path in the settings
		// test.
		assertEquals(Environment.getExternalStorageDirectory() + "/iGO/", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertButton(activity.findViewById(R.id.buttonNQ), false, "HR", R.drawable.green_button);
		assertButton(activity.findViewById(R.id.buttonTM), true, "TM", R.drawable.white_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonTM).getVisibility());
		final Button tt = activity.findViewById(R.id.buttonTT);
		assertFalse(tt.isEnabled());
		assertEquals("-", tt.getText().toString());
		// TT has no folder, so it is a disabled "-" button with a plain light-gray color
		// background instead of a drawable.
		assertEquals(Color.LTGRAY, ((ColorDrawable) tt.getBackground()).getColor());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonOT).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonPNC).getVisibility());
	}

	@Test
	public void mapSwitchRenamesFoldersAndRebuildsButtons() throws Exception {
		folders(root, "content/map", "content/map_tt");
		write("content/map/map.ch", "map_hr\n");
		write("content/map_tt/map.ch", "map_tt\n");
		final MainActivity activity = start();
		// Clicking TT renames content/map to map_hr, taken from its map.ch, and renames map_tt to
		// map; the buttons are then rebuilt with TT active.
		activity.findViewById(R.id.buttonTT).performClick();
		finish(activity.myTask);

		assertEquals("map_hr\n", read("content/map_hr/map.ch"));
		assertEquals("map_tt\n", read("content/map/map.ch"));
		assertFalse(exists("content/map_tt"));
		final Toast toast = toasts().get(0);
		assertEquals(app.getString(R.string.change_map) + " tt " + app.getString(R.string.reboot_iGO), text(toast));
		assertEquals(R.drawable.corner_g, background(toast.getView()));
		assertButton(activity.findViewById(R.id.buttonNQ), true, "HR", R.drawable.white_button);
		assertButton(activity.findViewById(R.id.buttonTT), false, "TT", R.drawable.green_button);
	}

	@Test
	public void poiSwitchFollowsMapSwitch() throws Exception {
		// With usePOI on, a map switch also starts myPoiTask, which swaps the poi folders the same
		// way; its toast is the second shown, after the map toast.
		setting("usePOI", true);
		folders(root, "content/map", "content/map_tt", "content/poi", "content/poi_tt");
		write("content/map/map.ch", "map_hr\n");
		write("content/poi/poi.ch", "poi_hr\n");
		write("content/poi_tt/poi.ch", "poi_tt\n");
		final MainActivity activity = start();
		activity.findViewById(R.id.buttonTT).performClick();
		finish(activity.myTask);
		finish(activity.myPoiTask);

		assertEquals("poi_hr\n", read("content/poi_hr/poi.ch"));
		assertEquals("poi_tt\n", read("content/poi/poi.ch"));
		assertFalse(exists("content/poi_tt"));
		assertEquals(app.getString(R.string.change_poi) + " tt " + app.getString(R.string.reboot_iGO_poi), text(toasts().get(1)));
	}

	@Test
	public void panicHidesAndRestoresSpeedcams() throws Exception {
		setting("usePanica", true);
		folders(root, "content/speedcam");
		write("content/speedcam/cams.txt", "cams");
		final MainActivity activity = start();
		final Button panic = activity.findViewById(R.id.buttonPNC);
		assertButton(panic, true, "PANIC", R.drawable.red_button);

		// The first click moves the speedcam folder's files into the hidden ".utl" folder; the
		// second click moves them back and removes ".utl".
		panic.performClick();
		assertFalse(exists("content/speedcam"));
		assertEquals("cams", read(".utl/cams.txt"));
		assertEquals(app.getString(R.string.panic_delete), text(toasts().get(0)));
		assertButton(panic, true, "RESTORE PANIC", R.drawable.green_button);

		panic.performClick();
		assertFalse(exists(".utl"));
		assertEquals("cams", read("content/speedcam/cams.txt"));
		// Index 2 is checked, so the restore toast is the third one shown in this test.
		assertEquals(app.getString(R.string.panic_restore), text(toasts().get(2)));
		assertButton(panic, true, "PANIC", R.drawable.red_button);
	}

	@Test
	public void settingsScreenChangesReloadMainScreen() throws Exception {
		// The card folder holds only content/map_hr, so the HR button is expected enabled and
		// white once the manual path is in use.
		final File card = new File(app.getFilesDir(), "card");
		folders(card, "content/map_hr");
		final MainActivity activity = start();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings));
		final Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), opened.getComponent().getClassName());

		// The main activity is not restarted after these preference edits; the assertions below
		// expect the running screen to have picked them up.
		final Preferences settings = Robolectric.buildActivity(Preferences.class, opened).setup().get();
		((EditTextPreference) settings.findPreference("sdcardManualPath")).setText(card.getPath());
		((ListPreference) settings.findPreference("sdCardName")).setValue("MANUAL");
		((CheckBoxPreference) settings.findPreference("usePanica")).setChecked(true);

		// The manual path is shown as entered, with no trailing slash added.
		assertEquals(card.getPath(), ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertButton(activity.findViewById(R.id.buttonNQ), true, "HR", R.drawable.white_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPNC).getVisibility());
	}

	@Test
	public void launchStartsNavigationAppOfChosenVersion() throws Exception {
		// The "iGO Avic" version maps to the jp.pioneer.mbg.avicsync package, which install()
		// registers as launchable.
		setting("igoVersion", "iGO Avic");
		final ComponentName nav = install("jp.pioneer.mbg.avicsync");
		folders(root, "content/map_hr");
		final MainActivity activity = start();
		// With only map_hr present, HR is an enabled alternative; clicking it runs myTask, which
		// then starts the navigation app and finishes the activity.
		activity.findViewById(R.id.buttonNQ).performClick();
		finish(activity.myTask);

		assertEquals(nav, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoTimerLaunchesNavigationAppAfterWait() throws Exception {
		// auto_timer starts myTimerTask on creation; with no igoVersion set, the package launched
		// is com.basarsoft.igonextgen.javaclient.
		setting("auto_timer", true);
		final ComponentName nav = install("com.basarsoft.igonextgen.javaclient");
		final MainActivity activity = start();
		finish(activity.myTimerTask);

		assertEquals(nav, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoLaunchWithoutNavigationAppShowsRedToastAndExits() throws Exception {
		// No navigation package is installed here, so the timer shows the red no_isntall toast and
		// still finishes the activity.
		setting("auto_timer", true);
		final MainActivity activity = start();
		finish(activity.myTimerTask);

		assertEquals(app.getString(R.string.no_isntall), text(lastToast()));
		assertEquals(R.drawable.corner_r, background(lastToast().getView()));
		assertTrue(activity.isFinishing());
	}
}
