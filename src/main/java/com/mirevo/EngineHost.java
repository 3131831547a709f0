package com.mirevo;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.PhobicPreferences;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.mopub.PhobicMoPubManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Class that manages interactions between the engine and the optional libraries,
 * as well as the EGL context, surfaces and notifications of an activity.
 */
public class EngineHost {

	// Factories for the optional libraries, null when a library is not linked
	protected static FacebookFactory facebookFactory = null;
	protected static FlurryManagerFactory flurryFactory = null;
	protected static AmazonFactory amazonFactory = null;
	protected static UrbanAirshipFactory urbanAirshipFactory = null;
	protected static TapjoyFactory tapjoyFactory = null;
	protected static MoPubFactory mopubFactory = null;
	protected static GoogleAnalyticsFactory googleAnalyticsFactory = null;
	protected static GoogleGamesFactory googleGamesFactory = null;
	
	/**
	 * Maps a canonical asset path to whether it exists. Entries are never removed, so a result,
	 * false included, is reused for the life of this host.
	 */
	private HashMap<String, Boolean> existenceCache = new HashMap<String, Boolean>();
	
	AndroidActivity activity;
	private String appTag;
	private String appLabel;
	private String[] assetSuffixes;
	private PhobicPreferences preferences;
	private SharedPreferences sharedPrefs;
	private SurfaceHolder surfaceHolder = null;
	
	// Whether this surface needs a depth buffer
	private boolean needDepth = false;

	// Whether this surface needs a stencil buffer
	private boolean needStencil = false;
	
	// OpenGL version in use
	private int glVersion = 0;
	
	// EGL data structures
	private EGL10 egl = null;
	private EGLConfig eglConfig = null;
	private EGLContext eglContext = null;
	private EGLDisplay eglDisplay = null;
	private EGLSurface eglSurface = null;
	private EGLSurface pbufferSurface = null;
	private EGLSurface currentSurface = null;
	
	private PhobicNativeInterface nativeInterface;
	NotificationService notificationService = null;
	private ServiceConnection serviceConnection = null;
	/**
	 * Notification tasks waiting for notificationService to be connected. Every access
	 * synchronizes on the queue itself.
	 */
	final Queue<Runnable> pendingTasks = new LinkedList<Runnable>();
	
	// Managers for the optional libraries, these should be accessed using the get*Manager
	// functions which instantiate them as appropriate.
	protected FacebookManager facebookManager = null;
	protected PhobicFlurryManager flurryManager = null;
	private AmazonObserver amazonManager = null;
	private UrbanAirshipManager urbanAirshipManager = null;
	private TapjoyManager tapjoyManager = null;
	private PhobicMoPubManager mopubManager = null;
	private GoogleAnalyticsManager googleAnalyticsManager = null;
	private GoogleGamesManager googleGamesManager = null;
	
	/**
	 * Native libraries load dependencies first ("z", the GL library, OpenSLES, "dl", "log") and
	 * then "pgame", before the native interface is built. Any UnsatisfiedLinkError becomes an
	 * InternalException naming the device ABIs.
	 */
	public EngineHost(AndroidActivity activity, String appTag, String appLabel, String[] assetSuffixes) {
		this.activity = activity;
		this.appTag = appTag;
		this.appLabel = appLabel;
		preferences = new PhobicPreferences(activity);
		this.assetSuffixes = assetSuffixes;
		sharedPrefs = this.activity.getPreferences(Context.MODE_PRIVATE);

		// Load the native libraries the engine depends on, then the engine itself
		try {
			loadNativeLibrary("z");
			
			// The gl_version resource must be 1 or 2; any other value throws here, before the
			// engine library is loaded.
			glVersion = this.activity.getResources().getInteger(IntegerIds.gl_version);
			switch(glVersion) {
			case 1:
				loadNativeLibrary("GLESv1_CM");
				break;
				
			case 2:
				loadNativeLibrary("GLESv2");
				break;
			
			default:
				throw new InternalException("Unknown GL version");
			}
			
			loadNativeLibrary("OpenSLES");
			loadNativeLibrary("dl");
			loadNativeLibrary("log");
			
			loadNativeLibrary("pgame");
			
			// If it wasn't for Java, this could all be compile time conditional blocks.
			// Instead, we have to resort to reflection.
			loadFactory("facebook.PhobicFacebookManager", "Facebook");
			loadFactory("flurry.PhobicFlurryManager", "Flurry");
			loadFactory("amazon.PhobicAmazonObserver", "Amazon");
			loadFactory("urbanairship.PhobicUrbanAirshipManager", "Urban Airship");
			loadFactory("tapjoy.PhobicTapjoyManager", "Tapjoy");
			loadFactory("mopub.PhobicMoPubManager", "MoPub");
			loadFactory("google.PhobicGoogleAnalyticsManager", "Google Analytics");
			loadFactory("googlegames.PhobicGoogleGamesManager", "Google Games");
			
			// Created last, so the engine library it depends on is already loaded.
			nativeInterface = new PhobicNativeInterface(this.activity, this, this.appTag, this.appLabel);
		}
		catch(UnsatisfiedLinkError ex) {
			throw new InternalException("Link Error on CPU: " + Build.CPU_ABI + "," + Build.CPU_ABI2, ex);
		}
	}
	
	/**
	 * Every manager getter throws InternalException when its factory is null and creates the
	 * manager only once. The arguments take effect only on the first call; later calls return the
	 * cached manager whatever is passed.
	 */
	public FacebookManager getFacebookManager(boolean publicPermissions, boolean publishPermissions) {
		requireFactory(facebookFactory, "Facebook");
		
		if(facebookManager == null) {
			facebookManager = facebookFactory.createFacebookManager(activity, sharedPrefs, publicPermissions, publishPermissions);
		}
		
		return facebookManager;
	}
	
	public boolean isFacebookAvailable() {
		// The null check short-circuits before requireFactory can throw. If this call creates the
		// manager, it fixes both permission flags to false for every later getFacebookManager call.
		return facebookFactory != null && getFacebookManager(false, false).isEnabled();
	}
	
	public static void setFlurryFactory(FlurryManagerFactory factory) {
		flurryFactory = factory;
	}
	
	public PhobicFlurryManager getFlurryManager(String apiKey) {
		requireFactory(flurryFactory, "Flurry");
		
		if (flurryManager == null) {
			flurryManager = flurryFactory.createFlurryManager(activity, apiKey);
		}
		
		return flurryManager;
	}
	
	public AmazonObserver getAmazonManager() {
		requireFactory(amazonFactory, "Amazon");
		
		if(amazonManager == null) {
			amazonManager = amazonFactory.createAmazonObserver(activity);
		}
		
		return amazonManager;
	}
	
	public UrbanAirshipManager getUrbanAirshipManager() {
		requireFactory(urbanAirshipFactory, "Urban Airship");
		
		if(urbanAirshipManager == null) {
			urbanAirshipManager = urbanAirshipFactory.createUrbanAirshipManager(activity);
		}
		
		return urbanAirshipManager;
	}
	
	public TapjoyManager getTapjoyManager(String appId, String publisherId) {
		requireFactory(tapjoyFactory, "Tapjoy");
		
		if(tapjoyManager == null) {
			tapjoyManager = tapjoyFactory.createTapjoyManager(activity, appId, publisherId);
		}
		
		return tapjoyManager;
	}
	
	public static void setMopubFactory(MoPubFactory factory) {
		mopubFactory = factory;
	}
	
	public PhobicMoPubManager getMopubManager() {
		requireFactory(mopubFactory, "MoPub");
		
		if(mopubManager == null) {
			mopubManager = mopubFactory.createMoPubManager(activity);
		}		
		
		return mopubManager;
	}
	
	public GoogleAnalyticsManager getGoogleAnalyticsManager(String id) {
		requireFactory(googleAnalyticsFactory, "Google Analytics");
		
		if(googleAnalyticsManager == null) {
			googleAnalyticsManager = googleAnalyticsFactory.createGoogleAnalyticsManager(activity, id);
		}
		
		return googleAnalyticsManager;
	}
	
	public GoogleGamesManager getGoogleGamesManager()
	{
		requireFactory(googleGamesFactory, "Google Games");
		
		if(googleGamesManager == null) {
			googleGamesManager = googleGamesFactory.createGoogleGamesManager(activity);
		}
		
		return googleGamesManager;
	}
	
	private void loadFactory(String className, String popupName) {
		try {
			Class.forName("com.mirevo.engine." + className + "Impl");
		}
		catch(ClassNotFoundException ex) {
			// Library not linked, its features stay disabled
		}
	}
	
	private void requireFactory(Object factory, String popupName) {
		if(factory == null) {
			AppLog.logError("Call to " + popupName + " Manager without a valid " + popupName + " factory");
			throw new InternalException(popupName + " Library not linked");
		}
	}
	
	public PhobicNativeInterface getNativeInterface() {
		return nativeInterface;
	}
	
	/**
	 * The context must be released from the current thread before it is destroyed. The service is
	 * unbound first, and the connection is cleared so that the next scheduleNotification binds
	 * again. The surfaces, the context and the display are released and their fields cleared, so
	 * the next initEgl builds them anew.
	 */
	public void releaseEgl() {
		if (mopubManager != null) {
			mopubManager.destroy();
		}
		if (serviceConnection != null) {
			activity.unbindService(serviceConnection);
		}
		serviceConnection = null;
		
		if (egl != null && eglDisplay != null) {
			checkEgl(egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT), "Couldn't release context");
			currentSurface = null;
			
			if (eglSurface != null) {
				checkEgl(egl.eglDestroySurface(eglDisplay, eglSurface), "Couldn't destroy window surface");
				eglSurface = null;
			}
			
			if (eglContext != null) {
				checkEgl(egl.eglDestroyContext(eglDisplay, eglContext), "Couldn't destroy context");
				eglContext = null;
			}
			
			if (pbufferSurface != null) {
				checkEgl(egl.eglDestroySurface(eglDisplay, pbufferSurface), "Couldn't destroy offscreen surface");
				pbufferSurface = null;
			}
			
			checkEgl(egl.eglTerminate(eglDisplay), "Couldn't terminate display");
			eglDisplay = null;
			eglConfig = null;
		}
	}


	/**
	 * Configures the specified view group according to the preferences.
	 * @param vg View group to be configured
	 */
	public void configureViewGroup(ViewGroup vg) {
		preferences.configureViewGroup(vg);
	}
	
	/**
	 *Configure radio group according to preferences.
	 *
	 * @param group the group
	 * @param settings the settings
	 * @param defaultBtnIndex the default btn index
	 * @param userPreference the user preference
	 */
	public void configureRadioGroup(RadioGroup group, String[] settings, int defaultBtnIndex, String userPreference){
		preferences.configureRadioGroup(group, settings, defaultBtnIndex, userPreference);
	}

	/**
	 * Sets the surface to be used, ensures one is created in accordance to requirements
	 * @param holder Holder to be used
	 */
	public void setSurface(SurfaceHolder holder) {
		surfaceHolder = holder;
		
		// Only a surface that exists and is valid is used. EGL objects already created are kept,
		// and only missing ones are built, using the depth and stencil flags from the last initEgl
		// call.
		if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
			if (eglSurface == null) {
				try {
					initEgl(needDepth, needStencil);
				}
				catch(EglException ex) {
					// On EGL_BAD_NATIVE_WINDOW the engine is not told of a surface; any other EGL
					// error propagates.
					if(ex.getErrorCode() == EGL10.EGL_BAD_NATIVE_WINDOW) {
						// A bad native window is ignored
						return;
					}
					else {
						throw ex;
					}
				}
			}
			
			nativeInterface.surfaceCreated();
		}
	}

	/**
	 * Called when the current surface has been destroyed
	 */
	public void clearSurface() {
		if (eglSurface != null) {
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = null;
			// The 4x4 pbuffer keeps the context current while no window surface exists, so GL
			// calls still have a drawable.
			makeCurrent(pbufferSurface);
		}
		
		surfaceHolder = null;
		
		if (nativeInterface != null) {
			nativeInterface.surfaceDestroyed();
		}
	}


	/**
	 * Initializes EGL with a context, an offscreen surface and, if a surface holder
	 * is set, a window surface.
	 *
	 * @throws EglException Error binding EGL
	 */
	public void initEgl(boolean useDepth, boolean useStencil) {
		// Keep these parameters, in case of surface loss
		needDepth = useDepth;
		needStencil = useStencil;

		// Get EGL
		if (egl == null) {
			egl = (EGL10)EGLContext.getEGL();
		}

		// Get EGL display
		if (eglDisplay == null) {
			this.eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			checkEgl(eglDisplay != EGL10.EGL_NO_DISPLAY, "Couldn't get EGL display");
			int[] version = new int[2];
			checkEgl(egl.eglInitialize(eglDisplay, version), "Couldn't get EGL");
		}

		// Create a configuration
		if (eglConfig == null) {
			int[] numConfigs = new int[1];
			// Requires 8-bit RGBA, renderability for the GL version in use, and no config caveat.
			int[] configSpec = { 
					EGL10.EGL_RENDERABLE_TYPE, glVersion >= 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 8,
					EGL10.EGL_CONFIG_CAVEAT, EGL10.EGL_NONE,
					EGL10.EGL_NONE
			};
			// The first call only counts matching configs; the second call fills an array of
			// exactly that size.
			egl.eglChooseConfig(eglDisplay, configSpec, null, 0, numConfigs);
			checkEgl(numConfigs[0] != 0, "Couldn't get EGL configs");
			EGLConfig[] configs = new EGLConfig[numConfigs[0]];
			egl.eglChooseConfig(eglDisplay, configSpec, configs, numConfigs[0], numConfigs);
			logConfigs(egl, eglDisplay, configs);

			// Depth and stencil must match the request exactly: nonzero when needed and zero when
			// not. The first config that matches, in the order EGL returns, is used.
			for (EGLConfig current : configs) {
				int[] value = new int[1];
				egl.eglGetConfigAttrib(eglDisplay, current, EGL10.EGL_DEPTH_SIZE, value);
				int depthSize = value[0];
				egl.eglGetConfigAttrib(eglDisplay, current, EGL10.EGL_STENCIL_SIZE, value);
				int stencilSize = value[0];
				if (this.needDepth && depthSize == 0) {
					continue;
				}
				if (!this.needDepth && depthSize != 0) {
					continue;
				}
				if (this.needStencil && stencilSize == 0) {
					continue;
				}
				if (!this.needStencil && stencilSize != 0) {
					continue;
				}
				this.eglConfig = current;
				break;
			}
			
			checkEgl(eglConfig != null, "Couldn't find matching EGL configuration");
		}
		
		if(eglContext == null) {
			// GL 2 needs an explicit client version of 2; GL 1 passes no attributes.
			int[] contextAttrs = glVersion == 2 ? new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE } : null;
			eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
			checkEgl(eglContext != null, "Couldn't get EGL context");
		}

		// Assign the window to OpenGL
		if (eglSurface == null && surfaceHolder != null) {
			int[] attrs = { EGL10.EGL_NONE };
			EGLSurface newSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceHolder, attrs);
			checkEgl(newSurface != null, "Couldn't get EGL surface");
			eglSurface = newSurface;
		}
		
		if(pbufferSurface == null) {
			int[] attrs = { EGL10.EGL_WIDTH, 4, EGL10.EGL_HEIGHT, 4, EGL10.EGL_NONE };
			EGLSurface newSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, attrs);
			checkEgl(newSurface != null, "Couldn't get EGL PBuffer");
			pbufferSurface = newSurface;
			// The pbuffer becomes current when first created. Below, a window surface takes over
			// whenever one exists.
			makeCurrent(newSurface);
		}

		if (eglSurface != null) {
			makeCurrent(eglSurface);
		}
		
		// Clears the colour buffer with the GL class that matches the context version.
		if(glVersion == 1) {
			GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
		}
		else if(glVersion == 2) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
		else {
			throw new InternalException("Unrecognized GL version: " + glVersion);
		}	
	}
	
	/**
	 * Skips eglMakeCurrent when the surface is already current. currentSurface tracks the last
	 * surface bound here.
	 */
	private void makeCurrent(EGLSurface surface) {
		if(surface != currentSurface) {
			checkEgl(egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext), "Couldn't make context current");
			currentSurface = surface;
		}
	}
	
	private String eglErrorName(int err) {
		String errorName = "Unknown error";
		switch (err) {
		case EGL10.EGL_SUCCESS: errorName = "Success"; break;
		case EGL10.EGL_NOT_INITIALIZED: errorName ="Not initialized"; break;
		case EGL10.EGL_BAD_ACCESS: errorName = "Bad access"; break;
		case EGL10.EGL_BAD_ALLOC: errorName = "Bad alloc"; break;
		case EGL10.EGL_BAD_ATTRIBUTE: errorName = "Bad attribute"; break;
		case EGL10.EGL_BAD_CONTEXT: errorName = "Bad context"; break;
		case EGL10.EGL_BAD_CONFIG: errorName = "Bad config"; break;
		case EGL10.EGL_BAD_CURRENT_SURFACE: errorName = "Bad current surface"; break;
		case EGL10.EGL_BAD_DISPLAY: errorName = "Bad display"; break;
		case EGL10.EGL_BAD_SURFACE: errorName = "Bad surface"; break;
		case EGL10.EGL_BAD_MATCH: errorName = "Bad match"; break;
		case EGL10.EGL_BAD_PARAMETER: errorName = "Bad parameter"; break;
		case EGL10.EGL_BAD_NATIVE_PIXMAP: errorName = "Bad native pixmap"; break;
		case EGL10.EGL_BAD_NATIVE_WINDOW: errorName = "Bad native window"; break;
		}
		return errorName;
	}

	/**
	 * eglGetError reports the error from the most recent EGL call and resets it, so this must
	 * follow the call it checks. A pending error throws with its code. A false successCheck throws
	 * with the code left at EGL_SUCCESS.
	 */
	private void checkEgl(boolean successCheck, String message) {
		
		int error = egl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			EglException ex = new EglException(message + ": " + eglErrorName(error), error);
			ex.printStackTrace();
			throw ex;
		}
		
		if(!successCheck) {
			EglException ex = new EglException(message);
			ex.printStackTrace();
			throw ex;
		}
	}

	private String configAttribName(int attrib) {
		String name = "Unknown";
		switch (attrib) {
		
		case EGL10.EGL_BUFFER_SIZE: name = "Buffer Size"; break;
		case EGL10.EGL_ALPHA_SIZE: name = "Alpha Size"; break;
		case EGL10.EGL_BLUE_SIZE: name = "Blue Size"; break;
		case EGL10.EGL_GREEN_SIZE: name = "Green Size"; break;
		case EGL10.EGL_RED_SIZE: name = "Red Size"; break;
		case EGL10.EGL_DEPTH_SIZE: name = "Depth Size"; break;
		case EGL10.EGL_STENCIL_SIZE: name = "Stencil Size"; break;
		case EGL10.EGL_CONFIG_CAVEAT: name = "Config Caveat"; break;
		case EGL10.EGL_CONFIG_ID: name = "Config Id"; break;
		case EGL10.EGL_LEVEL: name = "Framebuffer Level"; break;
		case EGL10.EGL_MAX_PBUFFER_HEIGHT: name = "Max PBuffer Height"; break;
		case EGL10.EGL_MAX_PBUFFER_PIXELS: name = "Max PBuffer Pixels"; break;
		case EGL10.EGL_MAX_PBUFFER_WIDTH: name = "Max PBuffer Width"; break;
		case EGL10.EGL_NATIVE_RENDERABLE: name = "Native Renderable"; break;
		case EGL10.EGL_NATIVE_VISUAL_ID: name = "Native Visual Id"; break;
		case EGL10.EGL_NATIVE_VISUAL_TYPE: name = "Native Visual Type"; break;
		case EGL10.EGL_SAMPLES: name = "Samples"; break;
		case EGL10.EGL_SAMPLE_BUFFERS: name = "Sample Buffers"; break;
		case EGL10.EGL_SURFACE_TYPE: name = "Surface Type"; break;
		case EGL10.EGL_TRANSPARENT_TYPE: name = "Transparent Type"; break;
		}
		return name;		
	}

	private String describeConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attrib) {
		int[] value = new int[1];
		egl.eglGetConfigAttrib(display, config, attrib, value);
		// Passing true means only a pending EGL error from the query can throw.
		checkEgl(true, "Couldn't get config attrib " + configAttribName(attrib));
		return configAttribName(attrib) + ": " + value[0];
	}

	/**
	 * Queries every listed attribute of every config. An EGL error on any query throws
	 * EglException and aborts initEgl.
	 */
	private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		int[] attributes = { EGL10.EGL_CONFIG_ID, EGL10.EGL_SURFACE_TYPE,
				EGL10.EGL_BUFFER_SIZE, EGL10.EGL_RED_SIZE,
				EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
				EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE,
				EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT,
				EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_WIDTH,
				EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
				EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID,
				EGL10.EGL_NATIVE_VISUAL_TYPE, EGL10.EGL_RENDERABLE_TYPE,
				EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SAMPLES,
				EGL10.EGL_TRANSPARENT_TYPE,
		};
		for (EGLConfig config : configs) {
			StringBuilder builder = new StringBuilder();
			for (int attrib : attributes) {
				builder.append(describeConfigAttrib(egl, display, config, attrib));
				builder.append(" ");
			}
		}
	}
	
	/**
	 * Performs a single update and render, then notifies EGL to swap
	 * the buffers used for rendering
	 */
	public void renderFrame() {
		// Does nothing until a window surface exists. Buffers are swapped only when drawFrame
		// returns true.
		if(eglSurface != null) {
			boolean updated = nativeInterface.update();
			if (updated) {
				// =========== RENDER
				if (nativeInterface.drawFrame()) {
					egl.eglSwapBuffers(eglDisplay, eglSurface);
				}
			}
			else {
				try {
					// When update reports nothing new, a 1 ms sleep keeps the loop from spinning.
					// An interrupt only cuts the sleep short.
					Thread.sleep(1);
				}
				catch (InterruptedException e) {
				}
			}
		}
	}
	
	private String canonicalPath(String asset) {
		// getCanonicalPath() is relative to an imaginary root, but Android
		// doesn't quite make that same assumption, chop off the first
		// character.
		try {
			// Resolves "." and ".." segments, e.g. "ui/../fonts/a.ttf" resolved from the root
			// gives "/fonts/a.ttf", which becomes "fonts/a.ttf". On IOException the path is
			// returned unresolved.
			asset = new File("/" + asset).getCanonicalPath().substring(1);
		}
		catch(IOException ex) {
		}
		
		return asset;
	}
	
	public InputStream openAsset(String asset) throws IOException {
		asset = canonicalPath(asset);
		
		// An "any" suffix is replaced by the first allowed suffix that exists
		int assetLength = asset.length();
		// The path must be at least three characters long, or substring throws. E.g.
		// "ui/button.any" with suffixes {"png", "jpg"} tries "ui/button.png" and then
		// "ui/button.jpg". If neither exists, the literal path is opened.
		if (asset.substring(assetLength-3).compareTo("any") == 0) {
			for (String suffix : assetSuffixes) {
				if (assetExists(asset.substring(0, assetLength-3)+suffix)) {
					asset = asset.substring(0, assetLength-3) + suffix;
					assetLength = assetLength - 3 + suffix.length();
					break;
				}
			}
		}
		
		InputStream input = activity.getAssets().open(asset);
		return input;
	}
	
	public AssetFileDescriptor openAssetFd(String asset) throws IOException {
		asset = canonicalPath(asset);
		
		// See openAsset() for details.
		int assetLength = asset.length();
		if (asset.substring(assetLength-3).compareTo("any") == 0) {
			for (String suffix : assetSuffixes) {
				if (assetExists(asset.substring(0, assetLength-3)+suffix)) {
					asset = asset.substring(0, assetLength-3) + suffix;
					assetLength = assetLength - 3 + suffix.length();
					break;
				}
			}
		}
		
		AssetFileDescriptor fd = activity.getAssets().openFd(asset);
		return fd;
	}
	
	public boolean assetExists(String asset) {
		asset = canonicalPath(asset);
		
		int assetLength = asset.length();
		// Lookup happens after canonicalization, so different spellings of one path share an
		// entry.
		if(existenceCache.containsKey(asset)) {
			return existenceCache.get(asset);
		}
		
		boolean exists = true;
		// An "any" suffix exists if any allowed suffix exists
		if (asset.substring(assetLength-3).compareTo("any") == 0) {
			exists = false;
			for (String suffix : assetSuffixes) {
				// Recursion caches each candidate path as well as the "any" path.
				if (assetExists(asset.substring(0, assetLength-3)+suffix)) {
					exists = true;
					break;
				}
			}
		}
		else {
			
			try {
				// Opening and closing the stream is the existence probe; IOException counts as
				// absent.
				InputStream stream = activity.getAssets().open(asset);
				stream.close();
			}
			catch (IOException e) {
				exists = false;
			}
		}
		
		existenceCache.put(asset, exists);
		return exists;
	}

	private void loadNativeLibrary(String libraryName) {
        loadLibrary(libraryName, false);
    }
    
    /**
     * loadLibrary variant that allows the loading to fail if specified
     * @param libraryName The name of the library to load
     * @param ignoreError Whether to ignore errors or not
     */
    private void loadLibrary(String libraryName, boolean ignoreError) {
        try {
            System.loadLibrary(libraryName);
        }
        catch(UnsatisfiedLinkError ex) {
        	try {
        		// Falls back to an explicit file in the app's native library directory, e.g. "z"
        		// becomes nativeLibraryDir + "/libz.so". loadNativeLibrary passes false, so a
        		// second failure propagates.
        		System.load(activity.getApplicationInfo().nativeLibraryDir + "/lib" + libraryName + ".so");
        	}
        	catch(UnsatisfiedLinkError ex2) {
        		if(!ignoreError) {
        			throw ex2;
        		}
        	}
        }
    }
    
    /**
     * Schedule a notification to be displayed at the given time.
     * 
     * @param tags Tags of this notification.
     * @param message Message to be displayed in the notification.
     * @param timeMillis Time at which the notification fires.
     */
    public void scheduleNotification(String[] tags, String message, long timeMillis)
    {
    	runWhenConnected(new ScheduleTask(this, tags, message, timeMillis));
    }
    
    /**
     * Cancels the notification with the given message, queued
     * until the service is connected.
     * 
     * @param message Message of the notification to cancel.
     */
    public void cancelNotification(String message)
    {
    	runWhenConnected(new CancelNotificationTask(this, message));
    }
    
    /**
     * Clear all pending and displayed notifications.
     */
    public void clearNotifications()
    {
    	runWhenConnected(new ClearNotificationsTask(this));
    }
    
    /**
     * Runs a notification task now when the service is connected. While disconnected, the task is
     * queued and a bind is requested on every call, so a cancel also reaches a notification that an
     * earlier game scheduled. startService runs only when no connection object exists, so the
     * service is started once per connection.
     */
    private void runWhenConnected(Runnable run)
    {
		if(notificationService == null) {
			synchronized(pendingTasks) {
				pendingTasks.add(run);
			}
			
			if(serviceConnection == null) {
				serviceConnection = new NotificationServiceConnection(this);
				activity.startService(new Intent(activity, NotificationService.class));
			}

			activity.bindService(new Intent(activity, NotificationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
		else {
			run.run();
		}
    }
}
