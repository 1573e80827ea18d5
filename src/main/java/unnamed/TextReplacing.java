package unnamed;

/**
 * Replaces text.
 */
public final class TextReplacing {
    /**
     * Every occurrence of oldText is replaced.
     */
    public static String replace(String text, String oldText, String newText) {
        return text.replace(oldText, newText);
    }
}
