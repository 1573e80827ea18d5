package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables of supported stream combinations.
 */
public final class CombinationTables {
    public static final LazyValue LAZY_TABLE = new LazyValue(new QuirkFactory(15));

    /**
     * A PRIV stream at a with a stream at b, one combination for each format, in enum order.
     */
    public static List<StreamCombination> combinations(final StreamSize a, final StreamSize b) {
        final List<StreamCombination> list = new ArrayList<>();
        for (final StreamFormat format : StreamFormat.values()) {
            final StreamCombination combination = new StreamCombination();
            CombinationSteps.addPair(combination, StreamConfigs.of(StreamFormat.PRIV, a, StreamOptions.DEFAULT), format, b, StreamOptions.DEFAULT);
            list.add(combination);
        }
        return list;
    }
}
