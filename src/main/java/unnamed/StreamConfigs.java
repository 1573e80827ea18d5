/*
 * An immutable triple of format, size and option. The constructor is private, so of is the way to
 * make one, and each call returns a new object.
 */
package unnamed;

/**
 * One camera stream's configuration.
 */
public final class StreamConfigs {
    public final StreamFormat format;
    public final StreamSize size;
    public final StreamOption option;

    private StreamConfigs(final StreamFormat format, final StreamSize size, final StreamOption option) {
        this.format = format;
        this.size = size;
        this.option = option;
    }

    public static StreamConfigs of(final StreamFormat format, final StreamSize size, final StreamOption option) {
        return new StreamConfigs(format, size, option);
    }
}
