/*
 * The constructor takes the activity and the surface view and keeps neither, so creating it
 * changes nothing.
 */
package com.daldavel.jump;

import android.app.Activity;

import com.daldavel.module.view.SurfaceViewWrapper;

/** The game's own additions to the activity and the surface the native game draws on; it adds none. */
public class CUserDefined {

	public CUserDefined(Activity activity, SurfaceViewWrapper view) {
	}
}
