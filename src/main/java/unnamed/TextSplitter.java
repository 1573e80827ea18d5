package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text at delimiter chars.
 */
public final class TextSplitter {
    /**
     * The pieces between any of the delimiters; empty pieces are kept, so "" gives one empty piece.
     */
    public static List<String> split(final String text, final char[] delimiters) {
        final String delimiterText = new String(delimiters);
        final List<String> pieces = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (delimiterText.indexOf(text.charAt(i)) >= 0) {
                pieces.add(text.substring(start, i));
                start = i + 1;
            }
        }
        pieces.add(text.substring(start));
        return pieces;
    }
}
