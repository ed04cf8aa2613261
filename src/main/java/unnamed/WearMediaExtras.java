/*
 * Small helpers for Wear OS media sessions: they recognise the Wear companion app's package and
 * set boolean extras on a caller's Bundle, changing that Bundle in place.
 */
package unnamed;

import android.os.Bundle;

public final class WearMediaExtras {

    public static boolean isWearPackage(String packageName) {
        // The literal is the receiver, so a null package name returns false instead of throwing.
        return "com.google.android.wearable.app".equals(packageName);
    }

    public static void putCustomActionShowOnWear(Bundle extras) {
        final String CUSTOM_ACTION_SHOW_ON_WEAR_EXTRA = "android.support.wearable.media.extra.CUSTOM_ACTION_SHOW_ON_WEAR";
        extras.putBoolean(CUSTOM_ACTION_SHOW_ON_WEAR_EXTRA, true);
    }

    /**
     * Sets both the previous and next reserve-slot extras to true, so both skip slots are reserved
     * together.
     */
    public static void putReserveSlotSkipExtras(Bundle extras) {
        final String RESERVE_SLOT_SKIP_TO_PREVIOUS = "android.support.wearable.media.extra.RESERVE_SLOT_SKIP_TO_PREVIOUS";
        final String RESERVE_SLOT_SKIP_TO_NEXT = "android.support.wearable.media.extra.RESERVE_SLOT_SKIP_TO_NEXT";

        extras.putBoolean(RESERVE_SLOT_SKIP_TO_PREVIOUS, true);
        extras.putBoolean(RESERVE_SLOT_SKIP_TO_NEXT, true);
    }

}
