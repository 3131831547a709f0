// stands in for the device's window surface
package com.mirevo.device;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives the view a valid surface when it is attached to a window and tells the holder's callbacks,
 * as a device does: surfaceCreated, then surfaceChanged(RGB_565, width, height). The size is the
 * view's own, or 480x800 while it is not laid out yet (as at attach time under setup()).
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		holder.surface = new Surface(new SurfaceTexture(0));
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		int width = realView.getWidth() > 0 ? realView.getWidth() : 480;
		int height = realView.getHeight() > 0 ? realView.getHeight() : 800;
		holder.emitSurfaceChanged(PixelFormat.RGB_565, width, height);
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** Robolectric's holder, but with the window's surface. */
	public static class Holder extends FakeSurfaceHolder {
		private Surface surface;

		@Override
		public Surface getSurface() {
			return surface;
		}
	}
}
