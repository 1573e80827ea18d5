package unnamed;

/**
 * Stand-in for Flutter's event channel: binds a stream handler to a name on a messenger.
 */
public final class StreamBinding {
    private final Messenger messenger;
    private final String name;

    public StreamBinding(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(Handler handler) {
        messenger.handlers.put(name, handler);
    }

    /**
     * Told when the Dart side starts and stops listening.
     */
    public interface Handler {
        void onListen(Object arguments, EngineBridge events);

        void onCancel(Object arguments);
    }
}
