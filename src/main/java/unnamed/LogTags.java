package unnamed;

/**
 * Android log tags for classes: the simple class name, cut to the 23 characters that
 * android.util.Log accepts.
 */
public final class LogTags {
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogTags() {
    }

    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        // A 30-character name keeps its first 23 characters; shorter names are unchanged.
        return name.length() > MAX_LOG_TAG_LENGTH ? name.substring(0, MAX_LOG_TAG_LENGTH) : name;
    }

    public static String makeTag(Class<?> cls) {
        // makeTag and tagFor give the same result as makeLogTag.
        return makeLogTag(cls);
    }

    public static String tagFor(Class<?> cls) {
        return makeLogTag(cls);
    }
}
