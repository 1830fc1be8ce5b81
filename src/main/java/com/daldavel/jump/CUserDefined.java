package com.daldavel.jump;

import android.app.Activity;

import com.daldavel.module.view.SurfaceViewWrapper;

/** The game's own additions to the activity and the surface the native game draws on. */
public class CUserDefined {

	private final Activity activity;
	private final SurfaceViewWrapper view;

	public CUserDefined(Activity activity, SurfaceViewWrapper view) {
		this.activity = activity;
		this.view = view;
	}
}
