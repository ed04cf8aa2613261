package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

/**
 * Decides which media browser clients may browse the music service: the app itself, the system,
 * and the car and watch companions (Android Auto, Wear OS) when the package really belongs to
 * the calling uid.
 */
public final class PackageValidator {
    private static final List<String> ALLOWED_CALLERS = Arrays.asList(
            "com.google.android.projection.gearhead",
            "com.google.android.wearable.app",
            "com.google.android.mediasimulator");

    private final PackageManager packageManager;

    public PackageValidator(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public boolean isCallerAllowed(Context context, String callingPackage, int callingUid) {
        // This app's own uid and the system pass without any package check.
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) {
            return true;
        }
        // Only the listed packages get further. A null name is rejected.
        if (callingPackage == null || !ALLOWED_CALLERS.contains(callingPackage)) {
            return false;
        }
        String[] packages = packageManager.getPackagesForUid(callingUid);
        // The claimed name must belong to the calling uid, so naming a listed package is not
        // enough. An unknown uid gives null and fails.
        return packages != null && Arrays.asList(packages).contains(callingPackage);
    }
}
