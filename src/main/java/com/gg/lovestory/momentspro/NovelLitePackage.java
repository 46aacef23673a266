/*
 * React package that exposes the app's own native modules to JavaScript; MainApplication adds it
 * to the autolinked packages. Each call builds a fresh set of seven modules bound to the given
 * React context, and it supplies no view managers.
 */
package com.gg.lovestory.momentspro;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.gg.lovestory.momentspro.reactmodule.ADHelperModule;
import com.gg.lovestory.momentspro.reactmodule.ContainerModule;
import com.gg.lovestory.momentspro.reactmodule.FacebookModule;
import com.gg.lovestory.momentspro.reactmodule.BeldelinSDKModule;
import com.gg.lovestory.momentspro.reactmodule.NativeTools;
import com.gg.lovestory.momentspro.reactmodule.NotificationModule;
import com.gg.lovestory.momentspro.reactmodule.TrackModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NovelLitePackage implements ReactPackage {

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// A new list on each call, so each React context gets its own module instances.
		List<NativeModule> modules = new ArrayList<NativeModule>();
		modules.add(new BeldelinSDKModule(reactContext));
        modules.add(new TrackModule(reactContext));
        modules.add(new NotificationModule(reactContext));
        modules.add(new FacebookModule(reactContext));
        modules.add(new NativeTools(reactContext));
        modules.add(new ContainerModule(reactContext));
        modules.add(new ADHelperModule(reactContext));
	    return modules;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
	    // Immutable empty list: this package registers no native UI components.
	    return Collections.emptyList();
	}
}
