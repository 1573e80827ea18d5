package unnamed;

/**
 * An entry that holds nothing.
 */
public final class EmptyEntry {
}
