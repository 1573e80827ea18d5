package unnamed;

/**
 * The empty int set.
 */
public final class EmptyIntSet {
    public static final IntSetBuilder INSTANCE = new IntSetBuilder(0);
}
