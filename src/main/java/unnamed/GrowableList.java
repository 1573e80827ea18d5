package unnamed;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * A list that grows as items are added; its iterators are GrowableListIterators.
 */
public final class GrowableList extends ArrayList<Object> {
    public final int count() {
        return size();
    }

    @Override
    public final ListIterator<Object> listIterator(final int index) {
        return new GrowableListIterator(super.listIterator(index));
    }
}
