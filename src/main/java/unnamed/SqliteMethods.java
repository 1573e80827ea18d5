package unnamed;

/**
 * The hidden SQLiteDatabase methods reached by reflection.
 */
public final class SqliteMethods {
    public static final String[] NAMES = { "getThreadSession", "beginTransaction" };
    public static final LazyValue THREAD_SESSION_METHOD = new LazyValue(new QuirkFactory(11));
}
