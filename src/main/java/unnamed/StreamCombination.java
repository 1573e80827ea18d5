package unnamed;

import java.util.ArrayList;

/**
 * Streams that run together, in order.
 */
public final class StreamCombination extends ArrayList<StreamConfigs> {
}
