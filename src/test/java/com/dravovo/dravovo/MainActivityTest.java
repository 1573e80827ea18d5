/*
 * Runs MainActivity under Robolectric and drives the method-channel and event-channel handlers it
 * binds, playing the Dart side. Each test looks up a handler in the engine messenger's table by
 * channel name. The tests then check the window's secure flag, the replies, the events a screen
 * capture sends, and how the capture callback behaves across stop and start. The last test swaps
 * the fragment to check when configureFlutterEngine registers plugins.
 */
package com.dravovo.dravovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ChannelBinding;
import unnamed.FlutterEngineHandle;
import unnamed.FlutterHostFragment;
import unnamed.ScreenCaptureListener;
import unnamed.StreamBinding;

/**
 * Starts MainActivity in its host and plays the Dart side through the handlers it binds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup() drives create, start, postCreate, resume and visible, so the activity is fully
     * started before any test body runs.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Reaches through the fragment's engine into the messenger's handler table. Each caller casts
     * the result to the handler type it expects.
     */
    private Object handler(String channel) {
        return activity.flutterFragment.engine.executor.messenger.handlers.get(channel);
    }

    /**
     * Nonzero exactly when FLAG_SECURE, the flag setSecure adds and clears, is among the window's
     * current flags.
     */
    private boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /** Records the replies the Dart side gets. */
    private static final class Replies implements ChannelBinding.Reply {
        /**
         * Reply kinds are kept in arrival order, so one assertEquals checks both which replies
         * came and their order.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add("success");
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    @Test
    public void startBindsBothChannelsAndKeepsTheCaptureCallbackWhileStarted() {
        assertTrue(activity.flutterFragment.engine.pluginsRegistered);
        assertTrue(handler("dravovo/screenshots") instanceof ChannelBinding.Handler);
        assertTrue(handler("dravovo/secure") instanceof StreamBinding.Handler);
        assertNotNull(activity.screenCaptureCallback);
        // The test expects onStop to clear the field.
        controller.stop();
        assertNull(activity.screenCaptureCallback);
    }

    @Test
    public void setSecureTurnsScreenshotBlockingOnAndOff() {
        ChannelBinding.Handler channel = (ChannelBinding.Handler) handler("dravovo/screenshots");
        Replies replies = new Replies();
        channel.onMethodCall("setSecure", true, replies);
        assertTrue(secure());
        // ChannelCallback answers any other method name with notImplemented and leaves the window
        // alone, so the flag must still be set.
        channel.onMethodCall("unknown", false, replies);
        assertTrue(secure());
        channel.onMethodCall("setSecure", false, replies);
        assertFalse(secure());
        // Three calls give three replies in order: both setSecure calls succeed with null, and the
        // unknown name gets notImplemented.
        assertEquals(List.of("success", "notImplemented", "success"), replies.got);
    }

    @Test
    public void aCaptureSendsOneEventOnlyWhileTheDartSideListens() {
        StreamBinding.Handler stream = (StreamBinding.Handler) handler("dravovo/secure");
        List<Object> events = new ArrayList<>();
        // Nobody listens yet, so ScreenCaptureListener finds no bridge and sends nothing. The
        // later count of 1 proves this.
        activity.screenCaptureCallback.onScreenCaptured();
        // The method reference becomes the event sink, so each success(null) from a capture adds
        // one null element.
        stream.onListen(null, events::add);
        activity.screenCaptureCallback.onScreenCaptured();
        assertEquals(1, events.size());
        // onCancel sets the bridge back to null, so the next capture adds nothing and the count
        // stays at 1.
        stream.onCancel(null);
        activity.screenCaptureCallback.onScreenCaptured();
        assertEquals(1, events.size());
    }

    @Test
    public void stopUnregistersTheCallbackAndTheNextStartRegistersANewOne() {
        ScreenCaptureListener first = activity.screenCaptureCallback;
        controller.stop();
        // Registering the same callback twice throws, so this passes only if onStop unregistered it.
        activity.registerScreenCaptureCallback(activity.getMainExecutor(), first);
        // Removes the test's own registration so the next start can register its callback without
        // the duplicate error.
        activity.unregisterScreenCaptureCallback(first);
        controller.start();
        assertNotNull(activity.screenCaptureCallback);
        // The restarted activity is expected to hold a fresh listener object, not the one from
        // before the stop.
        assertNotSame(first, activity.screenCaptureCallback);
    }

    @Test
    public void pluginsAreRegisteredUnlessTheFragmentBringsItsEngineFromTheHost() {
        // The test expects pluginsRegistered to stay false while a fragment supplies this engine,
        // and to become true once no fragment does.
        FlutterEngineHandle hostEngine = new FlutterEngineHandle();
        // While the field is set, this fragment decides whether plugins are registered.
        activity.flutterFragment = new FlutterHostFragment(hostEngine);
        activity.configureFlutterEngine(hostEngine);
        assertFalse(hostEngine.pluginsRegistered);

        // With the field unset, the fragment kept under the tag decides.
        activity.flutterFragment = null;
        activity.supportFragments().add("flutter_fragment", new FlutterHostFragment(hostEngine));
        activity.configureFlutterEngine(hostEngine);
        assertFalse(hostEngine.pluginsRegistered);

        // With null stored under the tag, no fragment supplies the engine, and the test expects
        // configureFlutterEngine to register plugins on it.
        activity.supportFragments().add("flutter_fragment", null);
        activity.configureFlutterEngine(hostEngine);
        assertTrue(hostEngine.pluginsRegistered);
    }
}
