/*
 * Maps an empty string to null and returns any other string unchanged. A null argument throws.
 */
package unnamed;

public final class StringExtKt {
    public static final String nullIfEmpty(String str) {
        if (str.length() == 0) {
            return null;
        }
        return str;
    }
}
