/*
 * Switches which map folder under an iGO content directory is active by renaming folders, can do
 * the same for POI folders and hide or restore a speed camera folder, then launches the iGO build
 * picked in settings. loadPreferences reads the settings, resolves the base path, starts a launch
 * timer and redraws the buttons from the folders on disk and the map named in map/map.ch. A map
 * button stores its code in NewMapName and runs MyTask, which renames folders off the UI thread.
 * MyTask then either reloads and launches, or chains MyPoiTask with the same code. The UI and
 * these tasks share outer fields such as current_name, NewMapName, autoTimer and tmWork.
 */
package com.beltenix.nav.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{

	/**
	 * Shows the view with the given id, or hides it with GONE so it takes no layout space; the id
	 * must exist in the current layout.
	 */
	private void _showView(final int viewid, final boolean flag) {
		if (flag){
			this.findViewById(viewid).setVisibility(View.VISIBLE);
		}else{
			this.findViewById(viewid).setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes a directory tree depth first: files and subfolders go before the folder itself,
	 * because a folder can only be deleted once it is empty. A path that is not a directory, such
	 * as a plain file or a missing path, is left untouched, and failed deletes are ignored.
	 */
	public synchronized void DeleteFiles(final File path) {
		if (path.isDirectory()) {
			final String[] children = path.list();
			for (int i = 0; i < children.length; i++){
				final File temp = new File(path, children[i]);
				if (temp.isDirectory()){
					DeleteFiles(temp);
				}else{
					temp.delete();
				}
			}
			path.delete();
		}
	}

	/**
	 * Shows a long toast 45 pixels below the top of the screen, using a custom layout (toast_g or
	 * toast_r) whose TextView with id text receives the message.
	 */
	public synchronized void _showMyToast(final String text, final int mylayout){
        LayoutInflater mInflater = getLayoutInflater();
        View layout = mInflater.inflate(mylayout,(ViewGroup) findViewById(R.id.toast_layout_root));
        TextView mText = (TextView)layout.findViewById(R.id.text);
        mText.setText(text);
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP,0, 45);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
	}
	/**
	 * igoWork is set and tested only in PNCListener. tmWork is true while a MyTimerTask is pending
	 * and stops loadPreferences from starting another.
	 */
	public boolean igoWork=false;
	public boolean tmWork=false;
	/**
	 * Holds the active folder name, taken from the last line starting with map_ (or poi_) in a .ch
	 * file. loadPreferences resets it, and the swap tasks overwrite it.
	 */
	String current_name="";
	/**
	 * Holds the code of the chosen map, such as hr. A button click sets it, and both swap tasks
	 * and their toasts read it.
	 */
	String NewMapName="";
	/**
	 * Runs the map swap off the UI thread; onPreExecute and onPostExecute run on the UI thread
	 * around it.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {

		// Moves the active map folder back to its own name, then activates the chosen one
		private synchronized void changeMaps(String NewMap){
			final String filePath = sdCardName + "/content/map/map.ch";
			final File backupFile = new File(filePath);
			final StringBuilder builder = new StringBuilder();
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(backupFile));
				String temp = null;
				// Each line read can trigger a rename. A map_ line updates current_name, and while
				// that name is not the target, content/map is renamed back to
				// content/<current_name>. Example: if map.ch holds map_tt and NewMap is hr,
				// content/map moves to content/map_tt, and the final step moves content/map_hr to
				// content/map.
				while ((temp = reader.readLine()) != null)
				{
					builder.append(temp);
					if (temp.startsWith("map_"))
					{
						current_name=temp;
					}
					else
					{
						builder.append("\n");
					}
					try{
						if (!current_name.equals("map_"+NewMap)){
							final File dirFrom = new File(sdCardName + "/content/map");
							final File SrcToDst = new File(sdCardName + "/content/" + current_name);
							// map.ch lives inside content/map, so it moves with the folder, and
							// later reads of content/map/map.ch see the file of whichever folder
							// is active.
							dirFrom.renameTo(SrcToDst);
						}
						else {
							// The target is already active, so nothing is renamed and the method
							// returns before the activation step.
							reader.close();
							return;
						}
					}
					catch (Exception e) {
					}
				}
				reader.close();
			} catch (IOException e) {
			}
			// This step runs even when map.ch could not be opened. If content/map_<code> is
			// missing, renameTo returns false and nothing changes.
			try{
				final File SrcFrom = new File(sdCardName + "/content/map_"+ NewMap);
				final File DstTo = new File(sdCardName + "/content/map");
				SrcFrom.renameTo(DstTo);
			}
			catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			this.changeMaps(NewMapName);
			return null;
		}
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			if (!usePOI)
			{
				loadPreferences();
				startiGO();
			}
			else
			{
				myPoiTask = new MyPoiTask();
				myPoiTask.execute();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final String first = getString(R.string.change_map);
			final String second = getString(R.string.reboot_iGO);
			_showMyToast(first+" "+ NewMapName + " " + second, R.layout.toast_g);
		}
	}



	/**
	 * Applies the same scheme as MyTask to content/poi, marked by poi/poi.ch, and to the
	 * poi_<code> folders. It reuses NewMapName, so the POI set swapped in is the one that shares
	 * the map's code.
	 */
	class MyPoiTask extends AsyncTask<Void, Void, Void> {

		// Moves the active POI folder back to its own name, then activates the chosen one
		private synchronized void changePoi(String NewPoi){

			final String filePath = sdCardName + "/content/poi/poi.ch";
			final File backupFile = new File(filePath);

			final StringBuilder builder = new StringBuilder();
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(backupFile));
				String temp = null;
				while ((temp = reader.readLine()) != null)
				{
					builder.append(temp);
					if (temp.startsWith("poi_"))
					{
						current_name=temp;
					}
					else
					{
						builder.append("\n");
					}
					try{
						if (!current_name.equals("poi_"+NewPoi)){
							final File dirFrom = new File(sdCardName + "/content/poi");
							final File SrcToDst = new File(sdCardName + "/content/" + current_name);
							dirFrom.renameTo(SrcToDst);
						}
						else {
							reader.close();
							return;
						}
					}
					catch (Exception e) {
					}
				}
				reader.close();
			} catch (IOException e) {
			}
			try{
				final File SrcFrom = new File(sdCardName + "/content/poi_"+ NewPoi);
				final File DstTo = new File(sdCardName + "/content/poi");
				SrcFrom.renameTo(DstTo);
			}
			catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			this.changePoi(NewMapName);
			return null;
		}
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			final String first = getString(R.string.change_poi);
			final String second = getString(R.string.reboot_iGO_poi);
			_showMyToast(first +" "+ NewMapName + " " + second, R.layout.toast_g);
			startiGO();
			loadPreferences();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	class MyTimerTask extends AsyncTask<Void, Void, Void> {

		/**
		 * This sleeps 5000 ms off the UI thread; onPostExecute then launches only if autoTimer is
		 * still true. Button clicks and opening settings clear autoTimer, which cancels the pending
		 * launch.
		 */
		private synchronized void autoTimer(){
			SystemClock.sleep(5000);
		}

		@Override
		protected Void doInBackground(Void... params) {
			this.autoTimer();
			return null;
		}
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			tmWork=false;
			if (autoTimer==true)
			{
				startiGO();
			}
		}
		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the sleep begins, so loadPreferences calls during the
			// wait start no second timer.
			super.onPreExecute();
			tmWork=true;
		}
	}
	/**
	 * Keeps the latest task of each kind. loadPreferences arms autoTimer only while myTimerTask is
	 * still null.
	 */
	MyTask myTask;
	MyPoiTask myPoiTask;
	MyTimerTask myTimerTask;
	/**
	 * The four map buttons all work the same way. All four turn white and disabled so no second
	 * swap can start mid-rename, the clicked one turns green, any pending auto-launch is
	 * cancelled, and MyTask runs with this button's code. loadPreferences enables the buttons
	 * again after the swap. NQ uses the code hr, which matches its HR label and the map_hr folder.
	 */
	private View.OnClickListener NQListener = new View.OnClickListener() {
		public void onClick(final View v) {
			final Button NQButton = (Button) findViewById(R.id.buttonNQ);
			final Button TTButton = (Button) findViewById(R.id.buttonTT);
			final Button TMButton = (Button) findViewById(R.id.buttonTM);
			final Button OTButton = (Button) findViewById(R.id.buttonOT);
			NQButton.setBackgroundResource(R.drawable.white_button);
			TTButton.setBackgroundResource(R.drawable.white_button);
			TMButton.setBackgroundResource(R.drawable.white_button);
			OTButton.setBackgroundResource(R.drawable.white_button);
			NQButton.setEnabled(false);
			TTButton.setEnabled(false);
			TMButton.setEnabled(false);
			OTButton.setEnabled(false);
			NQButton.setBackgroundResource(R.drawable.green_button);
			autoTimer=false;
			NewMapName="hr";
			myTask = new MyTask();
			myTask.execute();
		}
	};
	/**
	 * Follows the same steps as NQListener with the code tt.
	 */
	private View.OnClickListener TTListener = new View.OnClickListener() {
		public void onClick(final View v) {
			final Button NQButton = (Button) findViewById(R.id.buttonNQ);
			final Button TTButton = (Button) findViewById(R.id.buttonTT);
			final Button TMButton = (Button) findViewById(R.id.buttonTM);
			final Button OTButton = (Button) findViewById(R.id.buttonOT);
			NQButton.setBackgroundResource(R.drawable.white_button);
			TTButton.setBackgroundResource(R.drawable.white_button);
			TMButton.setBackgroundResource(R.drawable.white_button);
			OTButton.setBackgroundResource(R.drawable.white_button);
			NQButton.setEnabled(false);
			TTButton.setEnabled(false);
			TMButton.setEnabled(false);
			OTButton.setEnabled(false);
			TTButton.setBackgroundResource(R.drawable.green_button);
			autoTimer=false;
			NewMapName="tt";
			myTask = new MyTask();
			myTask.execute();
		}
	};
	/**
	 * Follows the same steps as NQListener with the code tm.
	 */
	private View.OnClickListener TMListener = new View.OnClickListener() {
		public void onClick(final View v) {
			final Button NQButton = (Button) findViewById(R.id.buttonNQ);
			final Button TTButton = (Button) findViewById(R.id.buttonTT);
			final Button TMButton = (Button) findViewById(R.id.buttonTM);
			final Button OTButton = (Button) findViewById(R.id.buttonOT);
			NQButton.setBackgroundResource(R.drawable.white_button);
			TTButton.setBackgroundResource(R.drawable.white_button);
			TMButton.setBackgroundResource(R.drawable.white_button);
			OTButton.setBackgroundResource(R.drawable.white_button);
			NQButton.setEnabled(false);
			TTButton.setEnabled(false);
			TMButton.setEnabled(false);
			OTButton.setEnabled(false);
			TMButton.setBackgroundResource(R.drawable.green_button);
			autoTimer=false;
			NewMapName="tm";
			myTask = new MyTask();
			myTask.execute();
		}
	};
	/**
	 * Follows the same steps as NQListener with the code ot.
	 */
	private View.OnClickListener OTListener = new View.OnClickListener() {
		public void onClick(final View v) {
			final Button NQButton = (Button) findViewById(R.id.buttonNQ);
			final Button TTButton = (Button) findViewById(R.id.buttonTT);
			final Button TMButton = (Button) findViewById(R.id.buttonTM);
			final Button OTButton = (Button) findViewById(R.id.buttonOT);
			NQButton.setBackgroundResource(R.drawable.white_button);
			TTButton.setBackgroundResource(R.drawable.white_button);
			TMButton.setBackgroundResource(R.drawable.white_button);
			OTButton.setBackgroundResource(R.drawable.white_button);
			NQButton.setEnabled(false);
			TTButton.setEnabled(false);
			TMButton.setEnabled(false);
			OTButton.setEnabled(false);
			OTButton.setBackgroundResource(R.drawable.green_button);
			autoTimer=false;
			NewMapName="ot";
			myTask = new MyTask();
			myTask.execute();
		}
	};
	// Hides the speed camera folder in .utl, or restores it from there
	private View.OnClickListener PNCListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Cancels any pending auto-launch, because this handler launches iGO itself after the
			// toggle.
			autoTimer=false;
			igoWork=false;
			if (igoWork==true) {
				_showMyToast(getString(R.string.non_moddable), R.layout.toast_r);
				startiGO();
			}
			else{
				// A .utl folder means the speed cameras are hidden, so this branch restores them.
				// Otherwise an existing speedcam folder is hidden by moving it to .utl.
				final File FolderUtil = new File(sdCardName+"/.utl");
				if (FolderUtil.isDirectory()) {
					// Clears any speedcam folder first so the rename back has a free target.
					DeleteFiles(new File(sdCardName + "/content/speedcam/"));
					if(FolderUtil.renameTo(new File(sdCardName + "/content/speedcam"))){
					_showMyToast(getString(R.string.panic_restore), R.layout.toast_g);
					}
				}
				else {
					final File FolderSpeedCam = new File(sdCardName+"/content/speedcam");
					if (FolderSpeedCam.isDirectory()) {
					if(FolderSpeedCam.renameTo(new File(sdCardName + "/.utl"))){
					_showMyToast(getString(R.string.panic_delete), R.layout.toast_g);
					}
					}
				}
				// Redraws the PANIC button for its new state before launching.
				loadPreferences();
				startiGO();
			}
		}
	};
	/**
	 * Holds the settings that loadPreferences loads. sdCardName ends up as the resolved base path,
	 * not the raw setting.
	 */
	public boolean autoTimer;
	public boolean autoLoad;
	public boolean autoExit;
	public boolean usePanica;
	public boolean usePOI;
	public  String sdCardName;
	public  String ManualsdCardName;
	public  String igoVersion;
	/**
	 * Names the private SharedPreferences file that loadPreferences reads and savePreferences
	 * commits.
	 */
	public static final String PREFERENCES_NAME = "com.beltenix.nav.utility_preferences";

	/**
	 * Re-reads the settings and rebuilds the whole screen state. It runs on create, on each
	 * default shared preference change and after each swap. The content view must already be set,
	 * because it looks up views by id.
	 */
	public void loadPreferences() {
		try {
			// Cleared so that a name left from an earlier swap can't mark a button active when
			// map.ch can't be read.
			current_name = "";
			final SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
			sdCardName = prefs.getString("sdCardName",  "AUTO");
			igoVersion = prefs.getString("igoVersion",  "iGO Basarsoft");
			ManualsdCardName = prefs.getString("sdcardManualPath",  "/storage/emulated/0");
			// Only the first load, before any timer exists, arms the auto-launch, so a click or the
			// settings screen cancels it for good.
			autoTimer = prefs.getBoolean("auto_timer", false) && myTimerTask == null;
			autoLoad = prefs.getBoolean("auto_load", true);
			autoExit = prefs.getBoolean("auto_exit", true);
			usePanica = prefs.getBoolean("usePanica", false);
			usePOI = prefs.getBoolean("usePOI", false);
			if (usePanica==true)
			{
				_showView(R.id.buttonPNC, true);
			}
			else
			{
				_showView(R.id.buttonPNC, false);
			}
		}
		catch (final Exception e){
			e.printStackTrace();
		}
		// Resolves the base path. AUTO gives external storage plus /iGO/, for example
		// /storage/emulated/0/iGO/. MANUAL gives the sdcardManualPath value. Any other value is
		// used as the path itself.
		if (sdCardName.equals("AUTO")){
			sdCardName = Environment.getExternalStorageDirectory().toString() + "/iGO/";
		}
		else if (sdCardName.equals("MANUAL")){
			sdCardName = ManualsdCardName;
		}
		// Starts a new timer on each load when none is pending, even with auto_timer off. Later
		// timers find autoTimer false and launch nothing.
		if (tmWork==false){
			myTimerTask = new MyTimerTask();
			myTimerTask.execute();
		}
		final TextView text = (TextView) findViewById(R.id.textView1);
		text.setText(sdCardName);
		// Reads the active map name from map.ch the same way the swap task does. A missing file
		// only prints a trace and leaves current_name empty.
		final String getCh = sdCardName+"/content/map/map.ch";
		final File backupFile = new File(getCh);
		final StringBuilder builder = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(backupFile));
			String temp = null;
			while ((temp = reader.readLine()) != null)
			{
				builder.append(temp);
				if (temp.startsWith("map_"))
				{
					current_name=temp;
				}
				else
				{
					builder.append("\n");
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every map button starts disabled, gray and labelled -, with TM and OT hidden. Each
		// button whose map_xx folder exists is then enabled in white. The active map's button
		// turns green and disabled, since choosing it again would change nothing. Example: with
		// only map_hr on disk and map.ch naming map_tt, HR is white and enabled, TT is green and
		// disabled, and TM and OT stay hidden.
		final Button NQButton = (Button) findViewById(R.id.buttonNQ);
		final Button TTButton = (Button) findViewById(R.id.buttonTT);
		final Button TMButton = (Button) findViewById(R.id.buttonTM);
		final Button OTButton = (Button) findViewById(R.id.buttonOT);
		NQButton.setEnabled(false);
		NQButton.setBackgroundColor(Color.LTGRAY);
		NQButton.setText("-");
		TTButton.setEnabled(false);
		TTButton.setBackgroundColor(Color.LTGRAY);
		TTButton.setText("-");
		TMButton.setEnabled(false);
		TMButton.setBackgroundColor(Color.LTGRAY);
		TMButton.setText("-");
		_showView(R.id.buttonTM, false);
		OTButton.setEnabled(false);
		OTButton.setBackgroundColor(Color.LTGRAY);
		OTButton.setText("-");
		_showView(R.id.buttonOT, false);
		final File maphr = new File(sdCardName+"/content/map_hr");
		if (maphr.isDirectory()) {
			NQButton.setEnabled(true);
			NQButton.setBackgroundResource(R.drawable.white_button);
			NQButton.setText("HR");
		}
		final File maptt = new File(sdCardName+"/content/map_tt");
		if (maptt.isDirectory()) {
			TTButton.setEnabled(true);
			TTButton.setBackgroundResource(R.drawable.white_button);
			TTButton.setText("TT");
		}
		final File maptm = new File(sdCardName+"/content/map_tm");
		if (maptm.isDirectory()) {
			TMButton.setEnabled(true);
			TMButton.setBackgroundResource(R.drawable.white_button);
			TMButton.setText("TM");
			_showView(R.id.buttonTM, true);
		}
		final File mapot = new File(sdCardName+"/content/map_ot");
		if (mapot.isDirectory()) {
			OTButton.setEnabled(true);
			OTButton.setBackgroundResource(R.drawable.white_button);
			OTButton.setText("OT");
			_showView(R.id.buttonOT, true);
		}
		// Matched case-insensitively. TM and OT are made visible here too, because the active map
		// sits in content/map and the map_ folder check above may not have shown them.
		if (current_name.equalsIgnoreCase("map_hr")) {
			NQButton.setEnabled(false);
			NQButton.setBackgroundResource(R.drawable.green_button);
			NQButton.setText("HR");
		}
		if (current_name.equalsIgnoreCase("map_tt")) {
			TTButton.setEnabled(false);
			TTButton.setBackgroundResource(R.drawable.green_button);
			TTButton.setText("TT");
		}
		if (current_name.equalsIgnoreCase("map_tm")) {
			TMButton.setEnabled(false);
			TMButton.setBackgroundResource(R.drawable.green_button);
			TMButton.setText("TM");
			_showView(R.id.buttonTM, true);
		}
		if (current_name.equalsIgnoreCase("map_ot")) {
			OTButton.setEnabled(false);
			OTButton.setBackgroundResource(R.drawable.green_button);
			OTButton.setText("OT");
			_showView(R.id.buttonOT, true);
		}
		// PANIC stays disabled and gray unless content/speedcam exists (red PANIC) or .utl exists
		// (green RESTORE PANIC). The .utl check comes last, so with both folders present it shows
		// restore, which is the branch PNCListener takes.
		final Button PNCButton = (Button) findViewById(R.id.buttonPNC);
		PNCButton.setEnabled(false);
		PNCButton.setBackgroundColor(Color.LTGRAY);
		PNCButton.setText("-");
		final File FolderSpeedCam = new File(sdCardName+"/content/speedcam");
		if (FolderSpeedCam.isDirectory()) {
			PNCButton.setEnabled(true);
			PNCButton.setBackgroundResource(R.drawable.red_button);
			PNCButton.setTextColor(Color.WHITE);
			PNCButton.setText("PANIC");
		}
		final File FolderUtil = new File(sdCardName+"/.utl");
		if (FolderUtil.isDirectory()) {
			PNCButton.setEnabled(true);
			PNCButton.setBackgroundResource(R.drawable.green_button);
			PNCButton.setTextColor(Color.BLACK);
			PNCButton.setText("RESTORE PANIC");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Listens to the default shared preferences, which the settings screen writes, so each
		// change reruns loadPreferences. The content view must be set before loadPreferences looks
		// up the buttons.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.main_p);
		final Button buttonNQ = (Button) findViewById(R.id.buttonNQ);buttonNQ.setOnClickListener(NQListener);
		final Button buttonTT = (Button) findViewById(R.id.buttonTT);buttonTT.setOnClickListener(TTListener);
		final Button buttonTM = (Button) findViewById(R.id.buttonTM);buttonTM.setOnClickListener(TMListener);
		final Button buttonOT = (Button) findViewById(R.id.buttonOT);buttonOT.setOnClickListener(OTListener);
		final Button buttonPNC = (Button) findViewById(R.id.buttonPNC);buttonPNC.setOnClickListener(PNCListener);
		loadPreferences();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		savePreferences();
		// Matches the registration in onCreate, so a destroyed activity no longer reloads on
		// settings changes.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_settings:
				autoTimer = false;
				final Intent i = new Intent(this, Preferences.class);
				startActivity(i);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {
		super.onPause();
		savePreferences();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		loadPreferences();
	}

	@Override
	protected void onStop() {
		super.onStop();
		savePreferences();
	}

	/**
	 * Commits an editor with no staged edits, so nothing stored changes. onPause, onStop and
	 * onDestroy all call it.
	 */
	public void savePreferences() {
		try {
			final SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = preferences.edit();
			editor.commit();
		}
		catch (final Exception e){
			e.printStackTrace();
		}
	}
	String iGOName="";
	/**
	 * Launches the iGO build picked in settings. It then finishes the activity if autoExit is on,
	 * whether or not the launch worked and even when autoLoad is off. Any igoVersion not listed,
	 * including the default iGO Basarsoft, uses the Basarsoft package.
	 */
	public synchronized void startiGO() {
		if(autoLoad==true) {
			try {
				iGOName="com.basarsoft.igonextgen.javaclient";
				if(igoVersion.equals("iGO Avic")) iGOName="jp.pioneer.mbg.avicsync";
				if(igoVersion.equals("iGO Pal")) iGOName="com.nng.igo.primong.palestine";
				if(igoVersion.equals("iGO Israel")) iGOName="com.nng.igoprimoisrael.javaclient";
				if(igoVersion.equals("iGO Tracks4Africa")) iGOName="za.co.tracks4africa.nng.africa";
				if(igoVersion.equals("iGO Navigation")) iGOName="com.nng.igo.primong.igoworld";
				// getLaunchIntentForPackage returns null for a package that isn't installed. Any
				// exception from the launch shows the red not-installed toast.
				this.startActivity(this.getPackageManager().getLaunchIntentForPackage(iGOName));
			} catch (final Exception e) {
				_showMyToast(getString(R.string.no_isntall), R.layout.toast_r);
			}
		}
		if(autoExit==true)
		{
			finish();
		}
	}
}
