/*
 * build hands back the given builder itself as the finished set.
 */
package unnamed;

/**
 * Finishes int sets.
 */
public final class IntSets {
    public static IntSetBuilder build(final IntSetBuilder builder) {
        return builder;
    }
}
