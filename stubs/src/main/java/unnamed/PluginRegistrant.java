package unnamed;

/**
 * Stand-in for the registrant that Flutter generates. No Flutter plugin exists here, so it only
 * records on the engine that registration ran.
 */
public final class PluginRegistrant {
    public static void registerAll(FlutterEngineHandle engine) {
        engine.pluginsRegistered = true;
    }
}
