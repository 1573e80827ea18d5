package unnamed;

/**
 * Stand-in for Flutter's engine: its Dart executor, and whether the generated registrant ran.
 */
public final class FlutterEngineHandle {
    public final EngineExecutor executor = new EngineExecutor();
    public boolean pluginsRegistered;
}
