/*
 * Stateless error callback for the audio root lookup: it logs the received throwable at severe
 * level, but only when that level is enabled.
 */
package unnamed;

import rx.functions.Action1;

final class AudioRootErrorLogger<T> implements Action1 {
    /**
     * One shared instance serves every subscription, since the callback holds no state.
     */
    public static final AudioRootErrorLogger INSTANCE = new AudioRootErrorLogger();

    public final void call(Object it) {
        logAudioRootError((Throwable) it);
    }

    private static void logAudioRootError(Throwable throwable) {
        if (ChannelContentTab.getLog().isSevereEnabled()) {
            String logPrefix = "initRootAudioContextualMediaId()";
            ChannelContentTab.getLog().severe(logPrefix, "Could not determine root contextualMediaId for AUDIO", throwable);
        }
    }
}
