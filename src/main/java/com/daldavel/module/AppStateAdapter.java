/*
 * Every module ModuleManager loads must extend this class, since the manager casts each module to
 * it when forwarding a state.
 */
package com.daldavel.module;

/**
 * Receives the states of the activity that loaded the module, forwarded by ModuleManager. Each
 * callback does nothing here; a module overrides those it needs.
 */
public class AppStateAdapter {

	public void onActivityCreated() {
	}

	public void onActivityResumed() {
	}

	public void onActivityPaused() {
	}

	public void onActivityDestroyed() {
	}
}
