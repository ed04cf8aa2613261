package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

// Tiers are declared in increasing strength; getWeakest / getStrongest rely on this order.

public enum SubscriptionTier {
    /**
     * These tiers are listed from weakest to strongest, and getWeakest and getStrongest depend on
     * this order.
     */
    ANONYMOUS,
    LEADMAGNET,
    REGISTERED,
    FOLLOWER,
    PAID;

    public static final TierOrdering Companion = new TierOrdering();

    public static final SubscriptionTier getStrongest(List<? extends SubscriptionTier> list) {
        return Companion.getStrongest(list);
    }

    public static final SubscriptionTier getWeakest(List<? extends SubscriptionTier> list) {
        return Companion.getWeakest(list);
    }

    // Picks the weakest / strongest tier of a list.

    public static final class TierOrdering {

        private TierOrdering() {
        }

        /**
         * Uses the enum's natural ordering, so the tier declared earliest in the list wins; the
         * result for an empty or null list depends on CollectionsKt.minOrNull.
         */
        public final SubscriptionTier getWeakest(List<? extends SubscriptionTier> list) {
            return (SubscriptionTier) CollectionsKt.minOrNull((Iterable<SubscriptionTier>) list);
        }

        public final SubscriptionTier getStrongest(List<? extends SubscriptionTier> list) {
            return (SubscriptionTier) CollectionsKt.maxOrNull((Iterable<SubscriptionTier>) list);
        }
    }
}
