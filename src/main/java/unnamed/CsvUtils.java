package unnamed;

/**
 * Text forms of values for the logs: numbers in hex, stack traces one frame a line.
 */
public final class CsvUtils {
    private CsvUtils() {
    }

    /** "0x7f0e0076" for 2131624054. */
    public static String formatHex(int value) {
        // Negative values print in unsigned form: -1 gives 0xffffffff.
        return String.format("0x%08x", value);
    }

    /**
     * An empty trace gives an empty string.
     */
    public static String formatStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder text = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            text.append("\tat ").append(element).append('\n');
        }
        return text.toString();
    }
}
