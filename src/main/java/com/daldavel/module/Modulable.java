/*
 * ModuleManager sets the app id on each module at load, finds modules by getName, and calls
 * destroy right after the destroyed state.
 */
package com.daldavel.module;

/**
 * A module the ModuleManager loads for the running build (a store's billing module, the SNS module).
 */
public interface Modulable {

	/** Called once when the activity that loaded the module is destroyed. */
	void destroy();

	/** Name the module is found by in ModuleManager.getModule. */
	String getName();

	/** Android permissions the module needs in the manifest. */
	String[] getPermission();

	String getVersion();

	/** The application id the module identifies the app with to its servers. */
	void setAppIdForIdentity(String appId);

	/**
	 * Switches the module's logging on or off.
	 */
	void setLogged(boolean logged);
}
