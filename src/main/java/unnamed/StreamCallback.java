package unnamed;

import com.dravovo.dravovo.MainActivity;

/**
 * Stream handler of the event channel "dravovo/secure": keeps the listener's sink in
 * MainActivity.engineBridge while the Dart side listens. Kind 14 is the only kind.
 */
public final class StreamCallback implements StreamBinding.Handler {
    public final int kind;
    public final Object activity;

    public StreamCallback(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onListen(Object arguments, EngineBridge events) {
        ((MainActivity) activity).engineBridge = events;
    }

    @Override
    public final void onCancel(Object arguments) {
        ((MainActivity) activity).engineBridge = null;
    }
}
