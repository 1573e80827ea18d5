package unnamed;

/**
 * Holds a thread-local value; reading it initialises this class.
 */
public final class LocalsTable {
    public static final LocalValue LOCAL = new LocalValue();
}
