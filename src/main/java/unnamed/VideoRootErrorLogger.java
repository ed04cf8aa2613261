/*
 * Stateless error callback for the video root lookup: it logs the received throwable at severe
 * level, but only when that level is enabled.
 */
package unnamed;

import rx.functions.Action1;

final class VideoRootErrorLogger<T> implements Action1 {
    /**
     * One shared instance serves every subscription, since the callback holds no state.
     */
    public static final VideoRootErrorLogger INSTANCE = new VideoRootErrorLogger();

    public final void call(Object it) {
        logVideoRootError((Throwable) it);
    }

    private static void logVideoRootError(Throwable throwable) {
        if (ChannelContentTab.getLog().isSevereEnabled()) {
            String logPrefix = "initRootAudioContextualMediaId()";
            ChannelContentTab.getLog().severe(logPrefix, "Could not determine root contextualMediaId for VIDEO", throwable);
        }
    }
}
