/*
 * A single lazily made instance holds the module list. load rebuilds it for the activity, billing
 * module first and the SNS module second, and gives each one HubConstant.APPID, which must already
 * be set. The state methods walk the list in that order, casting each module to AppStateAdapter;
 * onActivityDestroyed also destroys each module but keeps it in the list until the next load.
 */
package com.daldavel.module;

import android.app.Activity;

import com.daldavel.hub.activity.HubConstant;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.googleinapp.GoogleInAppBilling;
import com.daldavel.module.inapp.ollehmarket.ollehMarketBilling;
import com.daldavel.module.inapp.ozstore.OZstoreBilling;
import com.daldavel.module.inapp.tstore.TstoreBilling;
import com.daldavel.module.view.SurfaceViewWrapper;
import com.daldavel.sns.SnsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the modules of the running build and forwards the activity's states to them. The store
 * billing module is chosen by the running activity's package (olleh, oz, tstore, google); the
 * China Mobile build pays in MainActivity and loads none. The engine reaches a module through
 * getModule(name).
 */
public class ModuleManager {

	private static ModuleManager instance;

	private final ArrayList<Modulable> modules = new ArrayList<Modulable>();
	private int config;
	private boolean exitAppIfCracked = true;

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	public void setConfig(int config) {
		this.config = config;
	}

	public void setExitAppIfCracked(boolean exitAppIfCracked) {
		this.exitAppIfCracked = exitAppIfCracked;
	}

	public void load(Activity activity, SurfaceViewWrapper view) {
		// Clearing first makes a second load replace the modules instead of adding duplicates; the
		// old ones are not destroyed here.
		modules.clear();
		DefaultBilling billing = createBilling(activity);
		if (billing != null) {
			modules.add(billing);
		}
		modules.add(new SnsManager(activity, view));
		for (Modulable module : modules) {
			module.setAppIdForIdentity(HubConstant.APPID);
		}
	}

	private static DefaultBilling createBilling(Activity activity) {
		// Matches whole package segments, not substrings: a class in a.google.b matches, one in
		// a.googleplay.b does not; the first store checked that matches wins.
		List<String> store = Arrays.asList(activity.getClass().getName().split("\\."));
		if (store.contains("olleh")) {
			return new ollehMarketBilling(activity);
		}
		if (store.contains("oz")) {
			return new OZstoreBilling(activity);
		}
		if (store.contains("tstore")) {
			return new TstoreBilling(activity);
		}
		if (store.contains("google")) {
			return new GoogleInAppBilling(activity);
		}
		// No match: only the SNS module is loaded.
		return null;
	}

	/** The loaded module of that name, or null. */
	public Modulable getModule(String name) {
		for (Modulable module : modules) {
			// The first module with that name wins; a null name finds nothing.
			if (module.getName().equals(name)) {
				return module;
			}
		}
		return null;
	}

	public void onActivityCreated() {
		for (Modulable module : modules) {
			((AppStateAdapter) module).onActivityCreated();
		}
	}

	public void onActivityResumed() {
		for (Modulable module : modules) {
			((AppStateAdapter) module).onActivityResumed();
		}
	}

	public void onActivityPaused() {
		for (Modulable module : modules) {
			((AppStateAdapter) module).onActivityPaused();
		}
	}

	public void onActivityDestroyed() {
		for (Modulable module : modules) {
			((AppStateAdapter) module).onActivityDestroyed();
			module.destroy();
		}
	}
}
