/*
 * Shared Rx error callback for the portal item query. It logs the throwable at severe level
 * through PortalViewModel's logger when severe logging is enabled, and otherwise drops it.
 */
package unnamed;

import rx.functions.Action1;

final class PortalErrorHandler<T> implements Action1 {

    public static final PortalErrorHandler INSTANCE = new PortalErrorHandler();

    @Override
    public final void call(Object obj) {
        logError((Throwable)obj);
    }

    private static void logError(Throwable throwable)
    {
        if(PortalViewModel.COMPANION.getLog().isSevereEnabled()) {
            PortalViewModel.COMPANION.getLog().severe("setItemsForPortalAdapter", throwable);
            return;
        }
    }
}
