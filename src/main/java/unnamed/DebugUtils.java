/*
 * Static helpers that build debug text (identity strings, stack trace listings, hex numbers and
 * joined strings), plus one that attaches a cause at the end of a throwable's chain.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class DebugUtils {
    // Attaches the given cause to the deepest throwable in the chain.
    public static final void chainCause(Throwable cause, Throwable throwable) {
        // Walks to the innermost throwable. initCause then throws IllegalStateException if that
        // throwable's cause was already initialized, even to null.
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        throwable.initCause(cause);
    }

    /**
     * Returns the fully qualified class name plus hashCode in hex, so a class that overrides
     * hashCode changes the suffix. Unlike simpleIdentityString, a null obj throws.
     */
    public static String identityString(Object obj) {
        StringBuilder sb = new StringBuilder();
        Class<?> cls = obj.getClass();
        sb.append(cls.getName());
        sb.append("@");
        sb.append(Integer.toHexString(obj.hashCode()));
        return sb.toString();
    }

    public static String simpleIdentityString(Object obj) {
        if (obj != null) {
            StringBuilder sb = new StringBuilder();
            Class<?> cls = obj.getClass();
            sb.append(cls.getSimpleName());
            sb.append("@");
            sb.append(Integer.toHexString(obj.hashCode()));
            return sb.toString();
        }
        return null;
    }

    public static String formatStackTrace(@Nullable StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Example: two frames give " (2 elements)" followed by one tab-indented "at" line per
        // frame.
        sb.append(" (");
        sb.append(stackTraceElementArr.length);
        sb.append(" elements)\n");
        int length = stackTraceElementArr.length;
        for (int i = 0; i < length; i++) {
            sb.append("\t at ");
            sb.append(stackTraceElementArr[i].toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    @Nonnull
    public static final String formatHex(@Nullable Integer num) {
        // Example: 255 becomes 0x000000FF. Negative values show their 32-bit two's-complement
        // form, so -1 becomes 0xFFFFFFFF.
        return num != null ? String.format("0x%08X", num) : "null";
    }

    public static String join(Collection<String> collection, String str) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = collection.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            // The separator goes only between items, so [a, b] with ", " gives "a, b", and an
            // empty collection gives an empty string.
            if (it.hasNext()) {
                sb.append(str);
            }
        }
        return sb.toString();
    }
}
