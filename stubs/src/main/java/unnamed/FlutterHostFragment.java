package unnamed;

/**
 * Stand-in for Flutter's fragment: holds its engine, and a delegate that says whether the host
 * activity supplied that engine.
 */
public class FlutterHostFragment {
    public final FlutterEngineHandle engine;
    public final Delegate delegate;

    /**
     * A null hostEngine makes the fragment create its own engine.
     */
    public FlutterHostFragment(FlutterEngineHandle hostEngine) {
        this.engine = hostEngine != null ? hostEngine : new FlutterEngineHandle();
        this.delegate = new Delegate(hostEngine != null);
    }

    public static final class Delegate {
        public final boolean engineFromHost;

        Delegate(boolean engineFromHost) {
            this.engineFromHost = engineFromHost;
        }
    }
}
