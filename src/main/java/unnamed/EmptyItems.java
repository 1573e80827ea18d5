package unnamed;

import java.util.Collections;

/**
 * An Iterable with no items.
 */
public final class EmptyItems {
    public static final Iterable<Object> INSTANCE = Collections.emptyList();
}
