package unnamed;

/**
 * Creates its value on the first getValue() and returns that same value afterwards.
 */
public final class LazyValue {
    private final ValueFactory factory;
    private boolean created;
    private Object value;

    public LazyValue(final ValueFactory factory) {
        this.factory = factory;
    }

    public final synchronized Object getValue() {
        if (!created) {
            value = factory.create();
            created = true;
        }
        return value;
    }
}
