package unnamed;

/**
 * The set of fixes a device has.
 */
public final class FixSet {
}
