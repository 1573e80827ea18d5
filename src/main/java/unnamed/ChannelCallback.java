package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Method-call handler of the method channel "dravovo/screenshots": setSecure turns screenshot
 * blocking on or off. Kind 27 is the only kind.
 */
public final class ChannelCallback implements ChannelBinding.Handler {
    public final int kind;
    public final Object activity;

    public ChannelCallback(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(String method, Object arguments, ChannelBinding.Reply reply) {
        if (!"setSecure".equals(method)) {
            reply.notImplemented();
            return;
        }
        if (Boolean.TRUE.equals(arguments)) {
            ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            ((Activity) activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        reply.success(null);
    }
}
