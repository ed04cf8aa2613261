/*
 * Receives each merged subscription or auth event and re-applies subscription flags to the stored
 * bundle list. Auth events arrive with a null id, and the id never changes what is refreshed.
 */
package unnamed;

import rx.functions.Action1;

final class SubscriptionObserver<T> implements Action1<Integer> {
    public static final SubscriptionObserver INSTANCE = new SubscriptionObserver<>();

    @Override
    public void call(Integer id) {
        logSubscriptionAndRefresh(id);
    }

    private static void logSubscriptionAndRefresh(Integer id) {
        if (BundleRepository.getLogger().isFineEnabled()) {
            new StringBuilder("loggedInOrSubscribedObserver has emitted with int: ").append(id)
                    .append(", calling updateBundleSubscriptionStatus()...");
        }
        BundleRepository.refreshBundleSubscriptions();
    }
}
