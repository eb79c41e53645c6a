package com.zaldara.cs.beforeCollaboration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView has no surface: its holder's lockCanvas answers null and nothing
 * calls surfaceCreated. This one plays the device's part for the seat map: the surface is
 * created when the view is attached, and the holder locks a canvas on a tablet-sized bitmap.
 */
@Implements(SurfaceView.class)
public class ShadowDrawnSurfaceView extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	static class Holder extends FakeSurfaceHolder {
		private final Bitmap bitmap = Bitmap.createBitmap(1280, 700, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}
}
