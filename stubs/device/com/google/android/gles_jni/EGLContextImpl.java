// stands in for the device's EGL context handle: EGL10's static init builds EGL_NO_CONTEXT from it, and the framework's needs GL natives
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
