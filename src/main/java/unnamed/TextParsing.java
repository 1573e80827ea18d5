package unnamed;

/**
 * Reads numbers from text.
 */
public final class TextParsing {
    /**
     * The Long the text holds, or null when it is not a number.
     */
    public static Long toLongOrNull(String text) {
        try {
            return Long.valueOf(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
