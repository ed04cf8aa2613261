/*
 * Stateless error callback for the article root lookup: it logs the received throwable at severe
 * level, but only when that level is enabled.
 */
package unnamed;

import rx.functions.Action1;

final class ArticleRootErrorLogger<T> implements Action1 {
    /**
     * One shared instance serves every subscription, since the callback holds no state.
     */
    public static final ArticleRootErrorLogger INSTANCE = new ArticleRootErrorLogger();

    public final void call(Object it) {
        logArticleRootError((Throwable) it);
    }

    private static void logArticleRootError(Throwable throwable) {
        if (ChannelContentTab.getLog().isSevereEnabled()) {
            String logPrefix = "initRootArticleContextualMediaId()";
            ChannelContentTab.getLog().severe(logPrefix, "Could not determine root contextualMediaId for ARTICLE", throwable);
        }
    }
}
