/*
 * Forwards every ListIterator call unchanged to the iterator it wraps, so a GrowableList's
 * iterators keep the backing ArrayList's cursor, bounds checks and concurrent-modification
 * behaviour.
 */
package unnamed;

import java.util.ListIterator;

/**
 * Walks a GrowableList.
 */
public final class GrowableListIterator implements ListIterator<Object> {
    /**
     * The backing list's iterator. All position state lives here and none in this wrapper.
     */
    private final ListIterator<Object> inner;

    /**
     * GrowableList.listIterator passes in the ArrayList iterator already placed at the requested
     * index.
     */
    GrowableListIterator(final ListIterator<Object> inner) {
        this.inner = inner;
    }

    @Override
    public boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public Object next() {
        return inner.next();
    }

    @Override
    public boolean hasPrevious() {
        return inner.hasPrevious();
    }

    @Override
    public Object previous() {
        return inner.previous();
    }

    @Override
    public int nextIndex() {
        return inner.nextIndex();
    }

    @Override
    public int previousIndex() {
        return inner.previousIndex();
    }

    @Override
    public void remove() {
        inner.remove();
    }

    @Override
    public void set(final Object item) {
        inner.set(item);
    }

    @Override
    public void add(final Object item) {
        inner.add(item);
    }
}
