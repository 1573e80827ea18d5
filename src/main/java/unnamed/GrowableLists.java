/*
 * create gives an empty GrowableList, and build returns that same list without copying it.
 */
package unnamed;

/**
 * Creates and finishes GrowableLists.
 */
public final class GrowableLists {
    public static GrowableList create() {
        return new GrowableList();
    }

    public static GrowableList build(final GrowableList list) {
        return list;
    }
}
