/*
 * A plain SurfaceView that adds nothing beyond the context constructor; CWrapperActivity makes it
 * the whole content view.
 */
package com.daldavel.module.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the native game draws on; the modules get it to show their screens over the game.
 */
public class SurfaceViewWrapper extends SurfaceView {

	public SurfaceViewWrapper(Context context) {
		super(context);
	}
}
