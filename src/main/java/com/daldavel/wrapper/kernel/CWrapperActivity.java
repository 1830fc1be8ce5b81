/*
 * Sets up the game's activity and keeps the shared ModuleManager in step with its life. onCreate
 * shows the drawing surface first, then hands the manager to subclasses; resume, pause and destroy
 * are each forwarded to the manager.
 */
package com.daldavel.wrapper.kernel;

import android.app.Activity;
import android.os.Bundle;

import com.daldavel.module.ModuleManager;
import com.daldavel.module.view.SurfaceViewWrapper;

/**
 * The game's activity base: shows the surface the native game draws on, hands subclasses the
 * ModuleManager before they load it, and forwards the activity's states to the loaded modules.
 */
public class CWrapperActivity extends Activity {

	protected Activity mActivity;
	protected SurfaceViewWrapper mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for subclasses, which may need the activity from places where this does not refer
		// to it.
		mActivity = this;
		mGLSurfaceView = new SurfaceViewWrapper(this);
		setContentView(mGLSurfaceView);
		// Runs after setContentView, so the surface already exists when subclasses load modules.
		onModuleManagerInitialize(ModuleManager.getInstance());
	}

	/** Called from onCreate before the subclass loads the modules. */
	protected void onModuleManagerInitialize(ModuleManager moduleManager) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Modules resume after the activity has resumed.
		ModuleManager.getInstance().onActivityResumed();
	}

	@Override
	protected void onPause() {
		// Modules pause before the activity does, while it is still in the resumed state.
		ModuleManager.getInstance().onActivityPaused();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Modules are destroyed before the activity's own teardown.
		ModuleManager.getInstance().onActivityDestroyed();
		super.onDestroy();
	}
}
