package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger: keeps the handler bound to each channel name, where the
 * Dart side's stand-in reaches it.
 */
public final class Messenger {
    public final Map<String, Object> handlers = new HashMap<>();
}
