package unnamed;

/**
 * The default source of random numbers.
 */
public final class Randoms {
    public static final RandomProvider DEFAULT = new RandomProvider();
}
