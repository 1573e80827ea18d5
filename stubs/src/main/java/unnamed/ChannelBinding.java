package unnamed;

/**
 * Stand-in for Flutter's method channel: binds a method-call handler to a name on a messenger.
 */
public final class ChannelBinding {
    private final Messenger messenger;
    private final String name;

    public ChannelBinding(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(Handler handler) {
        messenger.handlers.put(name, handler);
    }

    /**
     * Answers one call from the Dart side.
     */
    public interface Handler {
        void onMethodCall(String method, Object arguments, Reply reply);
    }

    /**
     * The Dart side's end of one call.
     */
    public interface Reply {
        void success(Object result);

        void notImplemented();
    }
}
