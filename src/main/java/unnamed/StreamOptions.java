package unnamed;

/**
 * The stream options in use.
 */
public final class StreamOptions {
    public static final StreamOption DEFAULT = StreamOption.DEFAULT;
}
