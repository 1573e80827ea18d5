/*
 * Holds one int, fixed once in the constructor.
 */
package unnamed;

/**
 * Holds one int.
 */
public final class IntValue {
    public final int value;

    public IntValue(final int value) {
        this.value = value;
    }
}
