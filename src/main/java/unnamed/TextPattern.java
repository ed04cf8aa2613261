package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular expression that a whole text has to match, for TextValidator.
 */
public final class TextPattern implements Serializable {
    private final Pattern pattern;

    public TextPattern(final String regex) {
        // Compiled once. A malformed regex throws PatternSyntaxException here.
        this.pattern = Pattern.compile(regex);
    }

    /**
     * Returns the text when all of it matches, else null.
     */
    public final String match(final String text) {
        Matcher matcher = pattern.matcher(text);
        // matches() needs the whole text, so a partial match gives null.
        return matcher.matches() ? matcher.group() : null;
    }
}
