package format;

/**
 * The text followed by its length in characters, e.g. "abc (3)".
 */
public final class SizeFormatter {

    public static String format(String text) {
        return text + " (" + text.length() + ")";
    }
}
