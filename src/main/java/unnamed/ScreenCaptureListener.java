package unnamed;

import android.app.Activity;

import com.dravovo.dravovo.MainActivity;

/**
 * Sends one event to the Dart side on each screen capture, when somebody listens.
 */
public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {
    public final MainActivity activity;

    public ScreenCaptureListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScreenCaptured() {
        EngineBridge bridge = activity.engineBridge;
        if (bridge != null) {
            bridge.success(null);
        }
    }
}
