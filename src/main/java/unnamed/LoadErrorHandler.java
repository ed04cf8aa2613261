/*
 * Shared Rx error callback for the channel load. It logs the throwable at severe level through
 * ChannelsViewModel's logger when severe logging is enabled, and otherwise drops it.
 */
package unnamed;

import rx.functions.Action1;

final class LoadErrorHandler<T> implements Action1 {

    public static final LoadErrorHandler INSTANCE = new LoadErrorHandler();

    @Override
    public final void call(Object obj) {
        logError((Throwable)obj);
    }


    private static void logError(Throwable throwable)
    {
        if(ChannelsViewModel.COMPANION.getLog().isSevereEnabled()) {
            ChannelsViewModel.COMPANION.getLog().severe("Error getting ChannelsWithColours", throwable);
            return;
        }
    }
}
