package unnamed;

/**
 * Stand-in for Flutter's event sink: what a listener on the Dart side receives.
 */
public interface EngineBridge {
    void success(Object event);
}
