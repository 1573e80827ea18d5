package unnamed;

/**
 * Options of a camera stream.
 */
public enum StreamOption {
    DEFAULT
}
