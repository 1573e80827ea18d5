package unnamed;

import java.util.Random;

/**
 * Hands out one source of random numbers.
 */
public final class RandomProvider {
    private final Random random = new Random();

    public final Random getRandom() {
        return random;
    }
}
