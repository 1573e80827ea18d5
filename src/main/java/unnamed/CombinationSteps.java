package unnamed;

import java.util.List;

/**
 * Steps used while building lists of stream combinations.
 */
public final class CombinationSteps {
    /**
     * Adds config, then the configuration made of format, size and option.
     */
    public static void addPair(final StreamCombination combination, final StreamConfigs config, final StreamFormat format, final StreamSize size, final StreamOption option) {
        combination.add(config);
        combination.add(StreamConfigs.of(format, size, option));
    }

    /**
     * Appends combination to list and returns a new empty combination.
     */
    public static StreamCombination addAndStartNext(final List<StreamCombination> list, final StreamCombination combination) {
        list.add(combination);
        return new StreamCombination();
    }
}
