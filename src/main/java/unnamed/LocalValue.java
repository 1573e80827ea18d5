package unnamed;

/**
 * A value kept per thread.
 */
public final class LocalValue extends ThreadLocal<Object> {
}
