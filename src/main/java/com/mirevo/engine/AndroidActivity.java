/*
 * Hosts a native game engine in a full-screen activity. onCreate builds the surface view, sends
 * its touch, key and surface callbacks to a GameThread and starts that thread; later lifecycle
 * events reach the thread as requests (start, resume, sleep, pause, stop), and onDestroy joins it.
 * Engine code asks for dialogs through the show methods, which pack arguments into a Bundle and
 * run a task on the UI thread; onCreateDialog builds one reusable dialog per id, and
 * onPrepareDialog fills it from the Bundle each time it is shown. Work goes back to the game
 * thread through postToGameThread or the blocking runOnGameThread. Activity-result, state and
 * exception listeners are held as weak references, deduplicated on registration, while static
 * accessors expose the private state flags.
 */
package com.mirevo.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirevo.ActivityTask;
import com.mirevo.DismissDialog1Listener;
import com.mirevo.DismissDialog3Listener;
import com.mirevo.ExceptionReporter;
import com.mirevo.FinishOnDismissListener;
import com.mirevo.NativeCancelListener;
import com.mirevo.OkCancelListener;
import com.mirevo.DismissOnShowListener;
import com.mirevo.ModalShowListener;
import com.mirevo.ModalDismissListener;
import com.mirevo.NotifyingRunnable;
import com.mirevo.ShowExceptionTask;
import com.mirevo.MessageDisplayTask;
import com.mirevo.ShowDialog3Task;
import com.mirevo.ShowDialog4Task;
import com.mirevo.ProgressStartTask;
import com.mirevo.SettingsFileObserver;
import com.mirevo.EditorDialogListener;
import com.mirevo.ExceptionObserver;
import com.mirevo.GameThread;
import com.mirevo.GameActivityDebugInfo;
import com.mirevo.DialogClickListener;
import com.mirevo.ActivityResult;
import com.mirevo.ActivityResultListener;
import com.mirevo.ActivityStateListener;
import com.mirevo.EngineHost;
import com.mirevo.UiCompat;
import com.mirevo.AppLog;
import com.mirevo.ObbDownloader;
import com.mirevo.BoolIds;
import com.mirevo.ViewIds2;
import com.mirevo.DrawableIds;
import com.mirevo.MainViewIds;
import com.mirevo.LayoutIds3;
import com.mirevo.MenuIds;
import com.mirevo.StringIds;
import com.mirevo.ChartBoostLayerHost;
import com.mirevo.CrashReporter;
import com.mirevo.DebugInfoSource;
import com.mirevo.CrashSender;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AndroidActivity extends Activity implements SensorEventListener {
	/**
	 * Set when the class is first initialized, not when an activity is created, and shared by
	 * every instance because it is static.
	 */
	public static long mFirstTimeTick = SystemClock.uptimeMillis();

	public EngineHost engineHost = null;

	/**
	 * One lock object shared by all instances, handed out through getSharedLock.
	 */
	protected static final Object sharedLock = new Object();

	protected ViewGroup mainView = null;
	protected SurfaceView surfaceView = null;
	public ViewGroup prefView = null;
	public ViewGroup prefList = null;
	/**
	 * showPrefs clears and refills the list only while this is false; no method in this class sets
	 * it back to false.
	 */
	public boolean prefsShown = false;

	protected LayoutInflater inflater;

	private SensorManager sensorManager = null;
	private Sensor rotationSensor = null;
	private Sensor accelSensor = null;
	private boolean sensorsEnabled = false;

	protected SharedPreferences preferences;

	private boolean paused = false;
	/**
	 * Starts true. onDestroy stops and joins the game thread only while it is true; setRunning
	 * changes it and shouldReportErrors reads it.
	 */
	private boolean gameRunning = true;

	private boolean dialogModal = false;
	private boolean dialogShown = false;

	private String stateTitle;
	private String stateMessage;

	private boolean editorOpen = false;

	private int pendingCount = 0;
	/**
	 * The orientation requested when onCreate ran, captured before any later change.
	 */
	private int savedOrientation = -1;
	/**
	 * Starts at -1 and is changed only through getLastRotation and setLastRotation.
	 */
	private int lastOrientation = -1;
	private boolean wasBackgrounded = false;
	private boolean sensorAttached = false;
	private boolean inForeground = false;
	private boolean dialogVisible = false;

	// Game state, read and written by the game thread and its tasks through the static accessors.
	private boolean started = false;
	private boolean awake = false;
	private boolean windowFocused = false;
	private boolean musicPaused = false;
	private boolean gameFocused = false;
	private boolean surfaceReady = false;
	private boolean storageReadable = false;
	private boolean storageWritable = false;
	/**
	 * Modal dialogs showing; frames are suspended while it is not zero.
	 */
	private int modalDialogCount = 0;
	private String javaLog = "";
	private String nativeLog = "";

	/**
	 * Copy of the most recently created or restored state bundle; addStateListener replays it to
	 * listeners that register late.
	 */
	protected Bundle savedState = null;

	/**
	 * Created along with the instance but started only at the end of onCreate. It becomes null
	 * once onDestroy has joined it, and postToGameThread checks for that.
	 */
	private GameThread gameThread = new GameThread(this, null);

	/**
	 * Entries are WeakReference objects wrapping ActivityResultListener; pendingResults holds
	 * ActivityResult objects that no listener has consumed yet.
	 */
	private final List activityResultListeners = new LinkedList();
	private final List pendingResults = new LinkedList();
	/**
	 * These three lists also hold WeakReference entries, so a registration never keeps a listener
	 * alive.
	 */
	private final List stateListeners = new LinkedList();
	private final List exceptionObservers = new LinkedList();
	private final List lifecycleRefs = new LinkedList();
	private final List pendingRefs = new LinkedList();

	public PhobicNativeInterface nativeInterface = null;
	public String shortAppName;
	public String publisher;
	public BackupManager backupManager;
	protected ChartBoostLayerHost layerHost;
	protected Configuration configuration;
	protected FileObserver settingsObserver;
	/**
	 * Passed to the crash reporter and crash sender so their reports carry debug information.
	 */
	public DebugInfoSource debugInfoSource = new GameActivityDebugInfo(this, null);

	/**
	 * Non-null only when the use_downloader resource flag is set.
	 */
	public ObbDownloader obbDownloader = null;

	// ---------------------------------------------------
	// INITIALIZATION
	// ---------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The clone keeps savedState independent of the bundle object the framework passed in.
		if (savedInstanceState != null)
			savedState = (Bundle) savedInstanceState.clone();

		// The cookie sync manager has to exist before onResume and onPause call getInstance on it.
		CookieSyncManager.createInstance(this);

		final boolean usesDownloader =
			getResources().getBoolean(BoolIds.use_downloader);
		if (usesDownloader)
			obbDownloader = new ObbDownloader();

		shortAppName = getString(StringIds.short_app);
		publisher = getString(StringIds.publisher);
		preferences = getPreferences(MODE_PRIVATE);
		configuration = getResources().getConfiguration();

		AppLog.setLogTag(publisher, shortAppName);

		isDebuggable();

		inflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
			(getResources().getBoolean(BoolIds.show_actionbar) ||
			isDebuggable()))
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
		else
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mainView = (ViewGroup) inflater.inflate(LayoutIds3.main_view, null);

		setContentView(mainView);

		// Touch, key and surface-holder callbacks all go to gameThread. They are registered before
		// the thread starts, so surface creation is still reported to it.
		surfaceView = (SurfaceView) mainView.findViewById(MainViewIds.main_surface);
		surfaceView.setOnTouchListener(gameThread);
		surfaceView.setOnKeyListener(gameThread);
		surfaceView.getHolder().addCallback(gameThread);
		prefView = (ViewGroup) mainView.findViewById(MainViewIds.pref_view);
		prefList = (ViewGroup) mainView.findViewById(MainViewIds.pref_list);

		UiCompat.applyActionBarPolicy(this);
		UiCompat.setFullscreen(this, true);

		SensorManager allManager =
			(SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensorList =
			allManager.getSensorList(Sensor.TYPE_ALL);
		for (Sensor s : sensorList) {
			String sensorName = s.getName();
		}

		// getDefaultSensor returns null when the device lacks that sensor type. onResume registers
		// only the sensors that are non-null.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (getResources().getBoolean(BoolIds.use_accelerometer))
			accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		if (getResources().getBoolean(BoolIds.use_rotation))
			rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// create may return null, so every lifecycle hook checks layerHost before calling it.
		layerHost = ChartBoostLayerHost.create(this);

		if(layerHost != null)
			layerHost.onCreate();

		savedOrientation = getRequestedOrientation();

		backupManager = new BackupManager(this);

		// getFilesDir can return null, in which case no settings observer is created and onDestroy
		// has nothing to stop.
		if(getFilesDir() != null) {
			settingsObserver = new SettingsFileObserver(this, getFilesDir().toString());
			settingsObserver.startWatching();
		}

		// Started last, so the views, sensors and observers the thread uses already exist.
		gameThread.start();
	}

	public EngineHost getEngineHost() {
		return engineHost;
	}

	public void onGameCreated() {
		AppLog.logInfo("Game created: " + nativeInterface);
	}

	/**
	 * Called from the game thread when the engine fails; the exception dialog tells the user.
	 */
	public void handleInternalException(InternalException ex) {
		showException(ex);
	}

	public void quit() {
		finish();
	}

	public void noteUserActivity() {
		onUserInteraction();
	}

	public boolean isLoggingEnabled() {
		return AppLog.isEnabled();
	}

	/**
	 * Last known location for ad targeting, or null when none is known or allowed.
	 */
	public Location getLocation() {
		// Without coarse-location permission this returns null before the location service is
		// touched.
		if (checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
			!= PackageManager.PERMISSION_GRANTED)
			return null;
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The passive provider returns only a fix some other source has already obtained, so the
		// result can be null.
		return manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	}

	/**
	 * Returns whether a download of the expansion file had to be started.
	 */
	public boolean startDownloaderService() {
		// False when no downloader exists; otherwise the result of the downloader's start method.
		return obbDownloader != null && obbDownloader.start(this);
	}

	// ------------------------------------------------------------
	// DEBUG
	// ------------------------------------------------------------

	public void showException(Exception ex) {
		// Keys "exception" and "modal" are the ones onPrepareDialog reads for DIALOG_EXCEPTION.
		// modal is always true here.
		Bundle args = new Bundle();
		args.putSerializable("exception", ex);
		args.putBoolean("modal", true);
		this.runOnUiThread(new ShowExceptionTask(this, args));
	}

	public void showMessageDialog(int dialogId,
								  String title,
								  String message,
								  String ok,
								  String cancel,
								  int image,
								  boolean dialog,
								  boolean modal,
								  boolean disableBack) {
		// title must be non-null. It is stored only when non-empty, so an empty title leaves
		// onPrepareDialog to fall back to "Message". A dialogId of 0 makes onPrepareDialog attach
		// no cancel listener.
		Bundle args = new Bundle();
		args.putInt("dialogId", dialogId);
		if(title.length() > 0) {
			args.putString("title", title);
		}
		args.putString("message", message);
		args.putString("ok", ok);
		args.putString("cancel", cancel);
		args.putInt("image", image);
		args.putBoolean("dialog", dialog);
		args.putBoolean("modal", modal);
		args.putBoolean("disableBack", disableBack);
		this.runOnUiThread(new MessageDisplayTask(this, args));
	}

	public void showChoicesDialog(String title, String[] choices,
								  int selected, String extra) {
		// An empty title is left out, so the dialog falls back to "Choices". extra travels under
		// the key "key".
		Bundle args = new Bundle();

		if(title.length() > 0) {
			args.putString("title", title);
		}

		args.putStringArray("choices", choices);
		args.putInt("selected", selected);
		args.putString("key", extra);

		this.runOnUiThread(new ShowDialog3Task(this, args));
	}

	public void showEditorDialog(long editState, String title, String text) {
		Bundle args = new Bundle();

		// A zero native editor state is rejected on the calling thread before anything is queued
		// to the UI thread.
		if (editState == 0) {
			throw new InternalException("editor native state is null");
		}

		args.putLong("editstate", editState);

		if (title.length() > 0) {
			args.putString("title", title);
		}

		// Empty text is left out; onPrepareDialog then sets the editor to "" so text from an
		// earlier showing is cleared.
		if (text.length() > 0) {
			args.putString("text", text);
		}

		this.runOnUiThread(new ShowDialog4Task(this, args));
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public String getScreenSizeName() {
		String name = "unknown";
		// Only the size bits count. For example, screenLayout 0x23 masks to 0x03,
		// SCREENLAYOUT_SIZE_LARGE, giving "large"; an undefined size of 0 keeps "unknown".
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				name = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				name = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				name = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				name = "xlarge";
				break;
			default:
				break;
		}
		return name;
	}
	// -----------------------------------------------
	// PREFS VIEW
	// -----------------------------------------------

	private void toggleSidePanel() {
		// Chooses by the panel's current visibility rather than by prefsShown.
		if (prefView.getVisibility() == View.GONE) {
			showPrefs();
		}
		else {
			hidePrefs();
		}
	}

	public void showPrefs() {
		// Clears the list and posts ProgressStartTask to the game thread; this method does not
		// change prefView's visibility.
		if (!prefsShown) {
			prefsShown = true;
			prefList.removeAllViews();
			this.postToGameThread(new ProgressStartTask(this));
		}
	}

	public void hidePrefs() {
		if (prefView.getVisibility() != View.GONE) {
			prefView.setVisibility(View.GONE);
		}
	}

	// -----------------------------------------------
	// EVENT HANDLING
	// -----------------------------------------------

	public boolean isDebuggable() {
		// Reads the debuggable flag from the installed application's info, so it follows the
		// manifest and build type.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Debuggable builds get the debug menu and all others the release menu. On devices with a
		// permanent menu key, the debug item is kept in the overflow instead of the action bar.
		getMenuInflater().inflate(
			isDebuggable() ? MenuIds.debug_menu : MenuIds.release_menu,
			menu);
		MenuItem debug = menu.findItem(MainViewIds.debug_button);

		if (debug != null && UiCompat.hasPermanentMenuKey(this))
			UiCompat.setShowAsAction(debug, MenuItem.SHOW_AS_ACTION_NEVER);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();

		// Only the debug item is handled here; every other item goes to the default handling,
		// whose result is returned.
		if (id == MainViewIds.debug_button) {
			toggleSidePanel();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Events are told apart by identity against the default sensors chosen in onCreate; only
		// accelerometer events are forwarded to the game thread.
		if (null != gameThread) {
			if (event.sensor == rotationSensor) {
				// rotation events are ignored
			} else if (event.sensor == accelSensor) {
				gameThread.postSensorEvent(event);
			} else {
				String unknownStr = "Unknown sensor event: " + event.sensor;
			}
		}

	}

	/**
	 * Dialog ids for the managed-dialog API; each id gets one dialog that is reused across
	 * showings.
	 */
	public static final int DIALOG_EXCEPTION = 1;
	public static final int DIALOG_MESSAGE = 2;
	public static final int DIALOG_CHOICES = 3;
	public static final int DIALOG_EDITOR = 4;
	/**
	 * A single listener shared by every showing of the editor dialog; onPrepareDialog stores the
	 * current native handle and view in it.
	 */
	private EditorDialogListener editorListener = new EditorDialogListener(this, null);

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;

		// The titles and button labels here are placeholders; onPrepareDialog replaces them with
		// the values from the Bundle.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (id == DIALOG_EXCEPTION) {
			dialog = builder
				.setView(inflater.inflate(LayoutIds3.message_dialog, null))
				.setTitle("Exception")
				.setIcon(DrawableIds.exception_small)
				.setPositiveButton(android.R.string.ok,
					new DismissDialog1Listener(this)).create();
		} else if (id == DIALOG_MESSAGE) {
			// Both buttons are created so getButton can find them. onPrepareDialog then gives them
			// view click listeners, which take the place of the dialog's own button handling.
			dialog = builder
				.setView(inflater.inflate(LayoutIds3.message_dialog, null))
				.setPositiveButton("Positive", null)
				.setNegativeButton("Negative", null)
				.setTitle("Message")
				.create();
		} else if (id == DIALOG_CHOICES) {
			dialog = builder
				.setView(inflater.inflate(LayoutIds3.dropdown_list, null))
				.setPositiveButton("Close", new DismissDialog3Listener(this))
				.setTitle("Choices")
				.create();
		} else if (id == DIALOG_EDITOR) {
			dialog = builder
				.setView(inflater.inflate(LayoutIds3.edit_dialog, null))
				.setPositiveButton(android.R.string.ok, editorListener)
				.setNegativeButton(android.R.string.cancel, editorListener)
				.setTitle("Editor")
				.create();
		} else {
			// Any id other than the four constants is rejected.
			throw new InternalException("Unrecognized dialog type");
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Runs before every showing, so every reused property is set again here. args must be
		// non-null.
		final AlertDialog alertDialog = (AlertDialog)dialog;
		final boolean modal = args.getBoolean("modal");

		if (id == DIALOG_EXCEPTION) {

			TextView textView =
				 (TextView) alertDialog.findViewById(ViewIds2.text);
			final Exception ex = (Exception) args.get("exception");
			// The dialog shows a fixed abort message naming the app instead of the exception text.
			textView.setText(
				getString(StringIds.application_abort,
						getString(StringIds.app_name)));

			// The exception is reported on the game thread only when a native interface exists and
			// the report_exceptions flag is set.
			if (null != nativeInterface &&
				getResources().getBoolean(BoolIds.report_exceptions))
			{
				postToGameThread(new ExceptionReporter(this, ex));
			}

			// Only the exception branch installs a dismiss listener here; the listener-selection
			// block at the end leaves it in place.
			alertDialog.setOnDismissListener(
				new FinishOnDismissListener(this));
		} else if (id == DIALOG_MESSAGE) {

			final int dialogId = args.getInt("dialogId");
			String title = args.getString("title");

			if (title == null) {
				title = "Message";
			}

			// Falls back to "Message" when showMessageDialog omitted an empty title.
			alertDialog.setTitle(title);

			TextView textView = (TextView) alertDialog.findViewById(ViewIds2.text);
			final String message = args.getString("message");
			textView.setText(message);

			int image = args.getInt("image");
			// A zero image id means no drawable on the left side.
			textView.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);

			// Scrolling lets long messages fit, and scrollTo(0, 0) resets any scroll position left
			// from an earlier showing.
			textView.setMovementMethod(new ScrollingMovementMethod());
			textView.scrollTo(0, 0);

			String ok = args.getString("ok");

			// A missing or empty ok label becomes the system OK string.
			if (ok == null || ok.length() == 0) {
				ok = getString(android.R.string.ok);
			}

			final Button positiveButton =
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			final Button negativeButton =
					alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

			DialogClickListener listener =
					new DialogClickListener(this, dialogId, positiveButton,
							negativeButton);
			positiveButton.setText(ok);
			positiveButton.setOnClickListener(listener);
			negativeButton.setOnClickListener(listener);

			String cancel = args.getString("cancel");

			// For example, with dialogId 5 and cancel "" the negative button is hidden and cancel
			// uses OkCancelListener; with cancel "No" it shows "No" and uses NativeCancelListener.
			if (cancel == null || cancel.length() <= 0) {
				negativeButton.setVisibility(View.GONE);

				if (dialogId != 0) {
					alertDialog.setOnCancelListener(new OkCancelListener(this,
							dialogId));
				}
			} else {
				negativeButton.setText(cancel);
				negativeButton.setVisibility(View.VISIBLE);

				if (dialogId != 0) {
					alertDialog.setOnCancelListener(new NativeCancelListener(
							this, dialogId));
				}
			}

			// With dialogId 0 any cancel listener from an earlier showing of this reused dialog is
			// removed.
			if (dialogId == 0) {
				alertDialog.setOnCancelListener(null);
			}

		} else if (id == DIALOG_CHOICES) {
			String title = args.getString("title");

			if (title == null) {
				title = "Choices";
			}

			alertDialog.setTitle(title);

			RadioGroup dropDownGroup = (RadioGroup) alertDialog
					.findViewById(ViewIds2.dropdowngroup);
			// When engineHost is null the radio group keeps whatever it held before. A missing
			// "selected" reads as -1.
			if (null != engineHost) {
				engineHost.configureRadioGroup(dropDownGroup,
						args.getStringArray("choices"), args
								.getInt("selected", -1), args.getString("key"));
			}

		} else if (id == DIALOG_EDITOR) {
			PhobicEditText editView =
				(PhobicEditText) alertDialog.findViewById(ViewIds2.text);

			String title = args.getString("title");
			if (title == null) {
				title = "Editor";
			}
			alertDialog.setTitle(title);

			String text = args.getString("text");
			if (text != null) {
				editView.setText(text);
			} else {
				editView.setText("");
			}

			// showEditorDialog always stores "editstate", so the listener's previous handle is
			// used only when some other caller leaves it out.
			long estate = args.getLong("editstate", editorListener.editorHandle);
			editorListener.editorHandle = estate;
			editorListener.editorView = editView;

			// Editor dialogs must not be modal; the check comes after the listener fields are
			// updated.
			if (modal)
				throw new InternalException(
					"modal cannot be true on Editor dialogs");

			alertDialog.setOnShowListener(editorListener);
			alertDialog.setOnCancelListener(editorListener);
			// Connects the edit view to this activity, the dialog and the native editor state.
			editView.attach(this, title, alertDialog, estate);
		}

		// With disableBack, back and outside touches no longer cancel the dialog. Set at every
		// showing, as the dialog is reused.
		alertDialog.setCancelable(!args.getBoolean("disableBack"));

		// Without a native interface every dialog gets DismissOnShowListener. Otherwise modal
		// dialogs, except the exception dialog, get the modal show and dismiss listeners. Other
		// non-editor dialogs have their show listener cleared and, except for the exception
		// dialog, their dismiss listener too. The editor keeps the listeners set above.
		if (null == nativeInterface) {
			alertDialog.setOnShowListener(
					new DismissOnShowListener(this));
		} else if (modal && id != DIALOG_EXCEPTION) {
			alertDialog.setOnShowListener(
					new ModalShowListener(this));
			alertDialog.setOnDismissListener(
					new ModalDismissListener(this));
		} else if (id != DIALOG_EDITOR) {
			alertDialog.setOnShowListener(null);

			if (id != DIALOG_EXCEPTION)
				alertDialog.setOnDismissListener(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean processed = false;

		// Cleared references are skipped. After the first listener returns true, later listeners
		// are still visited but no longer called.
		synchronized (activityResultListeners) {
			Iterator i = activityResultListeners.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ActivityResultListener l =
						(ActivityResultListener) ref.get();

				if (l != null) {
					if (!processed)
						processed |= l.onActivityResult(this, requestCode,
								resultCode, data);
				}
			}
		}

		// keep unhandled results for listeners registered later
		if (!processed) {
			pendingResults.add(new ActivityResult(this, requestCode,
					resultCode, data));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if(layerHost != null)
			layerHost.onStart();

		// onStart asks the game thread to start; onStop makes the matching requestPause call.
		gameThread.requestStart();

		synchronized (lifecycleRefs) {
			Iterator i = lifecycleRefs.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ref.get();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Stored so that state listeners registering later still get this bundle through
		// addStateListener.
		savedState = (Bundle) savedInstanceState.clone();

		synchronized (stateListeners) {
			Iterator i = stateListeners.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ActivityStateListener l = (ActivityStateListener) ref.get();

				if (l != null) {
					l.onRestoreState(this, savedInstanceState);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		CookieSyncManager.getInstance().startSync();

		// Debuggable builds use the development crash-reporter id; an id equal to "NONE" turns
		// registration off.
		final int	hockeyId = isDebuggable() ?
			StringIds.hockeyapp_dev_id :
			StringIds.hockeyapp_id;
		if (getString(hockeyId).compareTo("NONE") != 0)
			CrashReporter.register(this, getString(hockeyId), debugInfoSource);

		// Sensor registration failures are only logged; the game keeps running without that
		// sensor.
		if (null != accelSensor) {
			boolean accelOK = sensorManager.registerListener(this, accelSensor,
					SensorManager.SENSOR_DELAY_GAME);
			if (!accelOK) {
				AppLog.logError("Couldn't register accelerometer");
			}
		}

		if (null != rotationSensor) {
			boolean rotOK = sensorManager.registerListener(this, rotationSensor,
					SensorManager.SENSOR_DELAY_GAME);
			if (!rotOK) {
				AppLog.logError("Couldn't register rotation sensor");
			}
		}

		// onResume requests resume; onPause makes the matching requestSleep call.
		gameThread.requestResume();

		synchronized (lifecycleRefs) {
			Iterator i = lifecycleRefs.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ref.get();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus changes are passed to the game thread without being handled here.
		gameThread.requestFocus(hasFocus);
	}

	@Override
	protected void onPause() {
		super.onPause();

		CookieSyncManager.getInstance().stopSync();

		// One call unregisters both the accelerometer and the rotation sensor, since both were
		// registered with this listener.
		sensorManager.unregisterListener(this);

		gameThread.requestSleep();

		synchronized (lifecycleRefs) {
			Iterator i = lifecycleRefs.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ref.get();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Every live state listener writes into the same outState bundle.
		synchronized (stateListeners) {
			Iterator i = stateListeners.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ActivityStateListener l = (ActivityStateListener) ref.get();

				if (l != null) {
					l.onSaveState(this, outState);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(layerHost != null)
			layerHost.onStop();

		gameThread.requestPause();

		synchronized (lifecycleRefs) {
			Iterator i = lifecycleRefs.iterator();

			while (i.hasNext()) {
				WeakReference ref = (WeakReference) i.next();
				ref.get();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A visible prefs panel takes the back press first. After onDestroy nulls gameThread, the
		// default back handling runs.
		if (prefView.getVisibility() == View.GONE) {
			if (null != gameThread) {
				gameThread.requestBack();
			} else {
				super.onBackPressed();
			}
		} else {
			hidePrefs();
		}
	}

	public static Object getSharedLock() {
		return sharedLock;
	}

	public boolean isDialogModal() {
		return dialogModal;
	}

	/**
	 * Returns whether a downloader exists; the UI-thread task is queued only in that case.
	 */
	public boolean notifyDownloader() {
		if (obbDownloader != null) {
			runOnUiThread(new ActivityTask(this));
		}
		return obbDownloader != null;
	}

	/**
	 * Synchronized on this, the same lock onDestroy holds while nulling gameThread. After the
	 * thread is gone, tasks are dropped; only debuggable builds with a development reporter id
	 * send a report about it.
	 */
	public synchronized void postToGameThread(Runnable r) {
		if(gameThread != null)
			gameThread.postTask(r);
		else if(isDebuggable() &&
			getString(StringIds.hockeyapp_dev_id).compareTo("NONE") != 0)
		{
			Exception ex =
				new Exception("GameThread already exited, ignoring message");
			CrashSender.sendException(ex, debugInfoSource);
			AppLog.logWarning("GameThread already exited");
		}
	}

	/**
	 * Runs r inline when already on the game thread, since waiting there for its own queue would
	 * never return. Otherwise r's monitor is taken before posting, so a notify on r from the game
	 * thread cannot arrive before wait() releases it. The lock on this is not held while waiting,
	 * so r, and the tasks ahead of it, may themselves post to the game thread. An interrupt returns
	 * early and r may still run later.
	 */
	public void runOnGameThread(Runnable r) {
		if(gameThread.getId() == Thread.currentThread().getId()) {
			r.run();
		} else {
			synchronized(r) {
				gameThread.postTask(new NotifyingRunnable(this, r));
				try {
					r.wait();
				} catch (InterruptedException ex) {
					return;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.logInfo("onDestroy()");

		// Songs are stopped first, before the layer host, settings observer and game thread are
		// shut down.
		Song.stopAll();

		if (layerHost != null)
			layerHost.onDestroy();

		if (settingsObserver != null)
			settingsObserver.stopWatching();

		// requestStop and stopLoop end the loop, and then join waits for the thread, retrying
		// after each interrupt until it has ended. gameThread is nulled under the lock
		// postToGameThread uses.
		if (gameRunning) {
			gameThread.requestStop();
			gameThread.stopLoop();

			boolean retry = true;
			while (retry) {
				try {
					gameThread.join();
					retry = false;
					synchronized(this) {
						gameThread = null;
					}
				} catch (InterruptedException e) {
					// we'll try it again.
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low-memory callbacks are passed to the game thread's onIdle.
		gameThread.onIdle();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The diff must be computed against the stored configuration before it is replaced. This
		// method runs only for changes the manifest declares as handled.
		int diff = newConfig.diff(configuration);
		configuration = newConfig;

		if ((diff & ActivityInfo.CONFIG_KEYBOARD) != 0) {
			String keyboardStr = "Keyboard state changed: "
					+ newConfig.keyboard;
		}

		if ((diff & ActivityInfo.CONFIG_KEYBOARD_HIDDEN) != 0) {
			String hiddenStr = "Hard Keyboard hidden: "
					+ newConfig.hardKeyboardHidden;

			String hiddenStr2 = "Keyboard hidden: " + newConfig.keyboardHidden;

			String hiddenStr3 = "Navigation hidden: "
					+ newConfig.navigationHidden;
		}

		if ((diff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
			if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
				int orientation = newConfig.orientation;
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	public void addActivityResultListener(ActivityResultListener l) {
		// The duplicate check happens before the lock is taken. Pending results are replayed in
		// order, and each one the new listener consumes is removed.
		if (!containsRef(activityResultListeners, l)) {
			synchronized (activityResultListeners) {
				activityResultListeners.add(new WeakReference(l));

				// hand over results that arrived before this listener
				Iterator i = pendingResults.iterator();

				while (i.hasNext()) {
					ActivityResult result = (ActivityResult) i.next();

					if (l.onActivityResult(this, result.requestCode,
							result.resultCode, result.data)) {
						i.remove();
					}
				}
			}

			// Cleared references and duplicates are removed after each addition.
			pruneRefs(activityResultListeners);
		}
	}

	public void addStateListener(ActivityStateListener l) {
		if (!containsRef(stateListeners, l)) {
			synchronized (stateListeners) {
				stateListeners.add(new WeakReference(l));

				// A listener that registers after a restore gets the stored bundle at once.
				if (null != savedState)
					l.onRestoreState(this, savedState);
			}

			pruneRefs(stateListeners);
		}
	}

	public void addExceptionObserver(ExceptionObserver eo) {
		if (!containsRef(exceptionObservers, eo)) {
			synchronized (exceptionObservers) {
				exceptionObservers.add(new WeakReference(eo));
			}

			pruneRefs(exceptionObservers);
		}
	}

	private static boolean containsRef(Iterable l, Object lref) {
		boolean contains = false;

		// A null candidate never matches. Matching uses equals, skips cleared references and stops
		// at the first hit.
		if (null != lref) {
			synchronized (l) {
				Iterator i = l.iterator();

				while (!contains && i.hasNext()) {
					Reference ref = (Reference) i.next();
					Object val = ref.get();

					if (null != val) {
						contains = val.equals(lref);
					}
				}
			}
		}

		return contains;
	}

	// drops cleared references and duplicates
	private static void pruneRefs(Iterable l) {
		// For example [A, cleared, A, B] becomes [A, B]. If the list does not support removal, the
		// exception ends the pass and the remaining entries stay as they are.
		synchronized (l) {
			Iterator i = l.iterator();
			HashSet entries = null;

			try {
				entries = new HashSet();

				while (i.hasNext()) {
					Reference ref = (Reference) i.next();
					Object val = ref.get();

					if (null == val || entries.contains(val)) {
						i.remove();
					}

					if (null != val) {
						entries.add(val);
					}
				}
			} catch (UnsupportedOperationException uoe) {
			}
		}
	}

	// ---------------------------------------------------
	// STATE ACCESSORS (game thread, its tasks and listeners)
	// ---------------------------------------------------

	public static boolean isStarted(AndroidActivity a) { return a.started; }
	public static void setStarted(AndroidActivity a, boolean value) { a.started = value; }
	public static boolean isAwake(AndroidActivity a) { return a.awake; }
	public static void setAwake(AndroidActivity a, boolean value) { a.awake = value; }
	public static boolean isWindowFocused(AndroidActivity a) { return a.windowFocused; }
	public static void setWindowFocused(AndroidActivity a, boolean value) { a.windowFocused = value; }
	public static boolean isMusicPaused(AndroidActivity a) { return a.musicPaused; }
	public static void setMusicPaused(AndroidActivity a, boolean value) { a.musicPaused = value; }
	public static boolean isGameFocused(AndroidActivity a) { return a.gameFocused; }
	public static void setGameFocused(AndroidActivity a, boolean value) { a.gameFocused = value; }
	public static boolean isSurfaceReady(AndroidActivity a) { return a.surfaceReady; }
	public static void setSurfaceReady(AndroidActivity a, boolean value) { a.surfaceReady = value; }
	public static boolean isStorageReadable(AndroidActivity a) { return a.storageReadable; }
	public static void setStorageReadable(AndroidActivity a, boolean value) { a.storageReadable = value; }
	public static boolean isStorageWritable(AndroidActivity a) { return a.storageWritable; }
	public static void setStorageWritable(AndroidActivity a, boolean value) { a.storageWritable = value; }
	public static int getLastRotation(AndroidActivity a) { return a.lastOrientation; }
	public static void setLastRotation(AndroidActivity a, int value) { a.lastOrientation = value; }
	public static void setRunning(AndroidActivity a, boolean value) { a.gameRunning = value; }
	public static boolean shouldReportErrors(AndroidActivity a) { return a.gameRunning; }
	/**
	 * Callers pair each increment with a decrement; these are plain int updates.
	 */
	public static int getModalDialogCount(AndroidActivity a) { return a.modalDialogCount; }
	public static void incrementModalDialogCount(AndroidActivity a) { a.modalDialogCount++; }
	public static void decrementModalDialogCount(AndroidActivity a) { a.modalDialogCount--; }
	public static String getJavaLog(AndroidActivity a) { return a.javaLog; }
	public static void setJavaLog(AndroidActivity a, String log) { a.javaLog = log; }
	public static String getNativeLog(AndroidActivity a) { return a.nativeLog; }
	public static void setNativeLog(AndroidActivity a, String log) { a.nativeLog = log; }
	/**
	 * Returns the live list; callers iterate it while synchronized on it, as the lifecycle methods
	 * here do.
	 */
	public static List getListeners(AndroidActivity a) { return a.lifecycleRefs; }
	public static List getExceptionObservers(AndroidActivity a) { return a.exceptionObservers; }
}
