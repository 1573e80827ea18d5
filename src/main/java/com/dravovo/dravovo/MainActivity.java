/*
 * Hosts the Flutter UI, binds two named channels to callbacks that receive this activity, and
 * watches for screen captures while visible. configureFlutterEngine registers plugins, then binds
 * "dravovo/screenshots" and the "dravovo/secure" stream. onStart and onStop form a pair on API 34
 * and above: onStart registers a ScreenCaptureListener and keeps it in screenCaptureCallback, and
 * onStop unregisters and clears that same instance.
 */
package com.dravovo.dravovo;

import android.os.Build;

import unnamed.ChannelBinding;
import unnamed.ChannelCallback;
import unnamed.EngineBridge;
import unnamed.EngineExecutor;
import unnamed.FlutterEngineHandle;
import unnamed.FlutterHostActivity;
import unnamed.FlutterHostFragment;
import unnamed.PluginRegistrant;
import unnamed.ScreenCaptureListener;
import unnamed.StreamBinding;
import unnamed.StreamCallback;

public final class MainActivity extends FlutterHostActivity {
    public static final int DEFAULT_ID = 0;
    public EngineBridge engineBridge;

    @Override
    public final void configureFlutterEngine(FlutterEngineHandle flutterEngine) {
        // Calling getClass throws NullPointerException at once if the engine is null, before any
        // channel is bound.
        flutterEngine.getClass();
        EngineExecutor executor = flutterEngine.executor;
        FlutterHostFragment fragment = flutterFragment;
        if (fragment == null) {
            // When the field is unset, the fragment is looked up by its tag; it may still be null.
            fragment = (FlutterHostFragment) supportFragments().findByTag("flutter_fragment");
        }
        // Plugins are registered here unless the fragment already brings its own engine
        if (fragment == null || !fragment.delegate.engineFromHost) {
            PluginRegistrant.registerAll(flutterEngine);
        }
        new ChannelBinding(executor.messenger, "dravovo/screenshots").setHandler(new ChannelCallback(27, this));
        new StreamBinding(executor.messenger, "dravovo/secure").setHandler(new StreamCallback(14, this));
    }

    public ScreenCaptureListener screenCaptureCallback;

    @Override
    public final void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 34) {
            try {
                ScreenCaptureListener cb = new ScreenCaptureListener(this);
                registerScreenCaptureCallback(getMainExecutor(), cb);
                // Stored only after registration succeeds, so onStop never unregisters a listener
                // that was never registered.
                this.screenCaptureCallback = cb;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onStop() {
        if (Build.VERSION.SDK_INT >= 34) {
            ScreenCaptureListener cb = this.screenCaptureCallback;
            if (cb != null) {
                try {
                    unregisterScreenCaptureCallback(cb);
                } catch (Exception ignored) {
                }
                // Cleared even if unregistering threw, so the next onStart starts fresh.
                this.screenCaptureCallback = null;
            }
        }
        super.onStop();
    }
}
