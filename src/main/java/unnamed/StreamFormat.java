package unnamed;

/**
 * The image format of a camera stream.
 */
public enum StreamFormat {
    PRIV, YUV
}
