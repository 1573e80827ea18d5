package unnamed;

import java.util.HashSet;

/**
 * A set of ints, filled by add(int); IntSets.build hands it on as the finished set.
 */
public final class IntSetBuilder extends HashSet<Integer> {
    public IntSetBuilder(final int capacity) {
        super(capacity);
    }
}
