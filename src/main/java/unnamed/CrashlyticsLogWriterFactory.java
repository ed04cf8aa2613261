/*
 * Creates the crash-reporting LogWriter by reflectively calling a static createInstance(Level,
 * String) on a class looked up by name. It returns null when that class is absent or the call
 * fails, so callers treat null as meaning reporting is off.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

public final class CrashlyticsLogWriterFactory {
    /**
     * This field is assigned only after a successful lookup, so a missing class is looked up again
     * on every call.
     */
    private static Method crashlyticsFactoryMethod;

    public static LogWriter createLogWriter(Level minLevel, String name) {
        try {
            if (crashlyticsFactoryMethod == null) {
                Class<?> crlyticsClass
                        = Class.forName("com.lanlarix.kit.logging.CrashlyticsLogWriter");
                if (crlyticsClass != null)
                    crashlyticsFactoryMethod = crlyticsClass.getMethod(
                            "createInstance", Level.class, String.class);
            }
            if (crashlyticsFactoryMethod != null)
                return (LogWriter)crashlyticsFactoryMethod.invoke(null, minLevel, name);
        } catch (ClassNotFoundException e) {   // do nothing
        } catch (IllegalAccessException e) {
            TaggedLogger.systemLogger.log(Level.SEVERE,
                    "ReportingLogWriterFactory could not create CrashlyticsLogWriter", e);
        } catch (NoSuchMethodException e) {
            TaggedLogger.systemLogger.log(Level.SEVERE,
                    "ReportingLogWriterFactory could not create CrashlyticsLogWriter", e);
        } catch (InvocationTargetException e) {
            TaggedLogger.systemLogger.log(Level.SEVERE,
                    "ReportingLogWriterFactory could not create CrashlyticsLogWriter", e);
        }
        // Null means there is no reporting writer; ReportingLogger and TaggedLogger both check for
        // null before writing.
        return null;
    }
}
