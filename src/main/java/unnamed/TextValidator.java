/*
 * Checks a string by trimming it, rejecting empty results, optionally matching a TextPattern,
 * bounding its length and applying an optional TextFilter; isValid reports whether validate
 * produced a result. Instances come from a pattern string, with no length bound or one exact
 * length, or from a ready TextPattern with no bound.
 */
package unnamed;

import java.io.Serializable;

public final class TextValidator implements Serializable {


    public TextValidator(final String patternStr, final TextFilter filter) {
        this(patternStr, -1, -1, filter);
    }

    public TextValidator(final String patternStr, final int length, final TextFilter filter) {
        // Minimum and maximum are both length, so only strings of exactly that length pass, and -1
        // switches the check off.
        this(patternStr, length, length, filter);
    }

    private TextValidator(final String patternStr, final int length, final int maxLength, final TextFilter filter) {
        if(patternStr != null && patternStr.length() > 0) {
            pattern = new TextPattern(patternStr);
        } else {
            pattern = null;
        }
        this.minLength = length;
        this.maxLength = maxLength;
        this.filter = filter;
    }

    public TextValidator(final TextPattern pattern, final TextFilter filter) {
        this(pattern, filter, (byte)0);
    }

    private TextValidator(final TextPattern pattern, final TextFilter filter, byte temp) {
        this.pattern = pattern;
        this.minLength = -1;
        this.maxLength = -1;
        this.filter = filter;
    }

    public final boolean isValid(final String str) {
        return validate(str) != null;
    }

    private Object validate(final String testStr) {
        if (testStr != null) {
            String str = testStr.trim();
            if (str.length() == 0) {
                return null;
            } else if (pattern != null) {
                // Length and filter then apply to what match returns rather than to the trimmed
                // input, and a null match rejects the string.
                str = pattern.match(str);
                if (str == null) {
                    return null;
                }
            }

            // With bounds of 5, "  abcde " trims to 5 characters and passes, while "abcd" fails.
            if ((minLength < 0 || str.length() >= minLength) && (maxLength < 0 || str.length() <= maxLength)) {
                if (filter == null || filter.accept(str)) {
                    return str;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private final TextPattern pattern;
    private final int minLength;
    private final int maxLength;
    private final TextFilter filter;
}
