package unnamed;

/**
 * The hidden SQLiteDatabase method that QuirkFactory looks up by reflection.
 */
public final class SqliteMethods {
    public static final LazyValue THREAD_SESSION_METHOD = new LazyValue(new QuirkFactory(11));
}
