package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Operations over any Iterable.
 */
public final class CollectionOps {
    /**
     * The smallest element, or null when there is none.
     */
    public static <T extends Comparable<? super T>> T minOrNull(Iterable<T> items) {
        T min = null;
        for (T item : items) {
            if (min == null || item.compareTo(min) < 0) {
                min = item;
            }
        }
        return min;
    }

    /**
     * Duplicates collapse; the first-seen order is kept.
     */
    public static <T> Set<T> toSet(Iterable<T> items) {
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return set;
    }
}
