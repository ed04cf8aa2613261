package unnamed;

import android.os.Bundle;

/**
 * Media session extras for Android Auto, beside WearMediaExtras for Wear OS.
 */
public final class SessionExtras {
    /**
     * With the value true, Android Auto keeps the skip-to-previous slot empty rather than filling
     * it with a custom action.
     */
    private static final String SLOT_RESERVATION_SKIP_TO_PREVIOUS = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS";
    private static final String SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT";

    /** The package of the media browser client last let in. */
    private static volatile String clientPackage;

    private SessionExtras() {
    }

    /** Keeps the car's previous and next slots for the skip buttons, even when a skip is unavailable. */
    public static void putSessionExtras(Bundle extras) {
        // extras must be non-null. The keys are only added, so other entries already in the bundle
        // stay.
        extras.putBoolean(SLOT_RESERVATION_SKIP_TO_PREVIOUS, true);
        extras.putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, true);
    }

    /**
     * Volatile, so every thread that reads the field sees the latest write.
     */
    public static void putClientPackage(String packageName) {
        clientPackage = packageName;
    }
}
