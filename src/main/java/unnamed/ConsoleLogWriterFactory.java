/*
 * Builds the console LogWriter that TaggedLogger uses. It looks up a platform log writer class by
 * name and invokes its static createInstance(Level, String) through reflection. When that class is
 * absent or the call fails, it falls back to a JulLogWriter.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

public final class ConsoleLogWriterFactory {

    /**
     * Cached reflective factory method. It is set only after a successful lookup, so while the
     * class cannot be found the lookup is retried on every call.
     */
    private static Method createInstanceMethod;	// for AndroidLogcatLogWriter

    public static LogWriter createLogWriter(final Level minLevel, final String name) {
        try {
            if (createInstanceMethod == null) {
                final Class<?> androidLogger
                        = Class.forName("com.lanlarix.kit.logging.AndroidLogcatLogWriter");
                if (androidLogger != null)
                    createInstanceMethod
                            = androidLogger.getMethod("createInstance", Level.class, String.class);
            }
            if (createInstanceMethod != null) {
                final LogWriter result = (LogWriter)createInstanceMethod.invoke(null, minLevel, name);
                if (name == null)
                    new Throwable();
                return result;
            }
        } catch (ClassNotFoundException e) {   // do nothing
        } catch (IllegalAccessException e) {
            // Reflection failures are logged to the shared system logger, and control then falls
            // through to the JulLogWriter fallback.
            TaggedLogger.systemLogger.log(Level.SEVERE,
                    "ConsoleLogWriterFactory could not create AndroidLogcatLogWriter", e);
        } catch (NoSuchMethodException e) {
            TaggedLogger.systemLogger.log(Level.SEVERE,
                    "ConsoleLogWriterFactory could not create AndroidLogcatLogWriter", e);
        } catch (InvocationTargetException e) {
            TaggedLogger.systemLogger.log(Level.SEVERE,
                    "ConsoleLogWriterFactory could not create AndroidLogcatLogWriter", e);
        }
        // Fall back to a java.util.logging based writer
        return new JulLogWriter(minLevel, name);
    }
}
