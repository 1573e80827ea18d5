package unnamed;

/**
 * Stand-in for Flutter's Dart executor: the messenger that channels are bound on.
 */
public final class EngineExecutor {
    public final Messenger messenger = new Messenger();
}
