// stands in for the device's EGL (pure Java; EGLContext.getEGL() builds it)
package com.google.android.gles_jni;

import android.opengl.EGL14;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * One display with four RGBA8888 configs (depth 0/16 by stencil 0/8), contexts, window and
 * pbuffer surfaces. Nothing is drawn. The error and the current context are per thread, as in EGL.
 * This class is loaded outside Robolectric's sandbox, so it holds no android.* objects: any
 * non-null native window is taken as valid.
 */
public class EGLImpl implements EGL10 {
	private static final int[] SIZE_ATTRIBS = { EGL_BUFFER_SIZE, EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE,
			EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE, EGL_SAMPLE_BUFFERS, EGL_SAMPLES };
	private static final int[] MASK_ATTRIBS = { EGL_SURFACE_TYPE, EGL_RENDERABLE_TYPE };

	private final Display display = new Display();
	private final List<Config> configs = new ArrayList<>();
	private final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> EGL_SUCCESS);
	private final ThreadLocal<Object[]> current = ThreadLocal.withInitial(
			() -> new Object[] { EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT });

	public EGLImpl() {
		for (int depth : new int[] { 0, 16 }) {
			for (int stencil : new int[] { 0, 8 }) {
				Config config = new Config();
				int[] values = { EGL_CONFIG_ID, configs.size() + 1,
						EGL_SURFACE_TYPE, EGL_WINDOW_BIT | EGL_PBUFFER_BIT,
						EGL_BUFFER_SIZE, 32, EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
						EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil,
						EGL_CONFIG_CAVEAT, EGL_NONE, EGL_LEVEL, 0,
						EGL_MAX_PBUFFER_WIDTH, 4096, EGL_MAX_PBUFFER_HEIGHT, 4096, EGL_MAX_PBUFFER_PIXELS, 4096 * 4096,
						EGL_NATIVE_RENDERABLE, 0, EGL_NATIVE_VISUAL_ID, 1, EGL_NATIVE_VISUAL_TYPE, 0,
						EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES_BIT | EGL14.EGL_OPENGL_ES2_BIT,
						EGL_SAMPLE_BUFFERS, 0, EGL_SAMPLES, 0, EGL_TRANSPARENT_TYPE, EGL_NONE };
				for (int i = 0; i < values.length; i += 2) {
					config.attribs.put(values[i], values[i + 1]);
				}
				configs.add(config);
			}
		}
	}

	private boolean fail(int code) {
		error.set(code);
		return false;
	}

	private static boolean contains(int[] list, int value) {
		for (int item : list) {
			if (item == value) {
				return true;
			}
		}
		return false;
	}

	/** Copies the configs matching attribList (null: all) into out, or only counts them if out is null. */
	private boolean listConfigs(int[] attribList, EGLConfig[] out, int size, int[] numConfig) {
		int count = 0;
		for (Config config : configs) {
			boolean matches = true;
			// Attributes this stub does not store, such as EGL_LUMINANCE_SIZE or
			// EGL_MIN_SWAP_INTERVAL, fail the whole call with EGL_BAD_ATTRIBUTE. EGL accepts them.
			for (int i = 0; attribList != null && attribList[i] != EGL_NONE; i += 2) {
				Integer have = config.attribs.get(attribList[i]);
				int want = attribList[i + 1];
				if (have == null) {
					return fail(EGL_BAD_ATTRIBUTE);
				}
				if (want == EGL_DONT_CARE) {
					continue;
				}
				if (contains(SIZE_ATTRIBS, attribList[i]) ? have < want
						: contains(MASK_ATTRIBS, attribList[i]) ? (have & want) != want : have != want) {
					matches = false;
				}
			}
			// Matches stay in creation order. EGL sorts eglChooseConfig results by caveat, colour,
			// depth and stencil rules, so the first match here need not be EGL's first.
			if (matches && (out == null || count < size)) {
				if (out != null) {
					out[count] = config;
				}
				count++;
			}
		}
		numConfig[0] = count;
		return true;
	}

	private static Map<Integer, Integer> attribs(int[] attribList) {
		Map<Integer, Integer> map = new HashMap<>();
		for (int i = 0; attribList != null && attribList[i] != EGL_NONE; i += 2) {
			map.put(attribList[i], attribList[i + 1]);
		}
		return map;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object displayId) {
		return display;
	}

	@Override
	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
		}
		return true;
	}

	@Override
	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	@Override
	public String eglQueryString(EGLDisplay display, int name) {
		switch (name) {
		case EGL_VENDOR: return "host stand-in";
		case EGL_VERSION: return "1.4";
		case EGL_EXTENSIONS: return "";
		}
		fail(EGL_BAD_PARAMETER);
		return null;
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		return listConfigs(null, configs, configSize, numConfig);
	}

	@Override
	public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
		return listConfigs(attribList, configs, configSize, numConfig);
	}

	@Override
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		Integer have = ((Config) config).attribs.get(attribute);
		if (have == null) {
			return fail(EGL_BAD_ATTRIBUTE);
		}
		value[0] = have;
		return true;
	}

	@Override
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
		Context context = new Context();
		context.attribs.put(EGL_CONFIG_ID, ((Config) config).attribs.get(EGL_CONFIG_ID));
		context.attribs.put(EGL14.EGL_CONTEXT_CLIENT_VERSION, 1);
		context.attribs.putAll(attribs(attribList));
		return context;
	}

	@Override
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	@Override
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		Integer have = ((Context) context).attribs.get(attribute);
		if (have == null) {
			return fail(EGL_BAD_ATTRIBUTE);
		}
		value[0] = have;
		return true;
	}

	@Override
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
		if (nativeWindow == null) {
			fail(EGL_BAD_NATIVE_WINDOW);
			return EGL_NO_SURFACE;
		}
		Surface surface = new Surface();
		surface.attribs.putAll(attribs(attribList));
		return surface;
	}

	@Override
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
		Surface surface = new Surface();
		surface.attribs.put(EGL_WIDTH, 0);
		surface.attribs.put(EGL_HEIGHT, 0);
		surface.attribs.putAll(attribs(attribList));
		return surface;
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
		// The device has no pixmaps
		fail(EGL_BAD_NATIVE_PIXMAP);
		return EGL_NO_SURFACE;
	}

	@Override
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Override
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		Integer have = ((Surface) surface).attribs.get(attribute);
		if (have == null) {
			return fail(EGL_BAD_ATTRIBUTE);
		}
		value[0] = have;
		return true;
	}

	@Override
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		// Any surfaces and context are accepted. EGL checks that they match and fails with
		// EGL_BAD_ACCESS for a context that is current on another thread.
		current.set(new Object[] { context == EGL_NO_CONTEXT ? EGL_NO_DISPLAY : display, draw, read, context });
		return true;
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		return (EGLContext) current.get()[3];
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		return (EGLDisplay) current.get()[0];
	}

	@Override
	public EGLSurface eglGetCurrentSurface(int readdraw) {
		return (EGLSurface) current.get()[readdraw == EGL_READ ? 2 : 1];
	}

	@Override
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		// Nothing is presented and the surface is not checked, whereas EGL fails for a destroyed
		// or invalid surface.
		return true;
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return fail(EGL_BAD_NATIVE_PIXMAP);
	}

	@Override
	public boolean eglWaitGL() {
		return true;
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		return true;
	}

	@Override
	public boolean eglReleaseThread() {
		current.remove();
		return true;
	}

	/** Reports the last error of this thread and resets it. */
	@Override
	public int eglGetError() {
		int code = error.get();
		error.set(EGL_SUCCESS);
		return code;
	}

	private static class Display extends EGLDisplay {
	}

	private static class Config extends EGLConfig {
		final Map<Integer, Integer> attribs = new HashMap<>();
	}

	private static class Context extends EGLContext {
		final Map<Integer, Integer> attribs = new HashMap<>();

		@Override
		public GL getGL() {
			return null;
		}
	}

	private static class Surface extends EGLSurface {
		final Map<Integer, Integer> attribs = new HashMap<>();
	}
}
