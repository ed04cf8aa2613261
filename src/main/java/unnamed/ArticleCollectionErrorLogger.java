/*
 * Error callback for an article collection lookup: when severe logging is enabled, it logs the
 * captured collection id, tagged with the click handler's name, under the channel tab's shared
 * logger.
 */
package unnamed;

import rx.functions.Action1;

final class ArticleCollectionErrorLogger<T> implements Action1 {
    final int $collectionId;

    public final void call(Object it) {
        logArticleCollectionError();
    }

    ArticleCollectionErrorLogger(int i) {
        this.$collectionId = i;
    }

    private void logArticleCollectionError() {
        if (ChannelContentTab.getLog().isSevereEnabled()) {
            String logPrefix = "homeContentTypeOnClick()";
            TaggedLogger log = ChannelContentTab.getLog();
            StringBuilder stringBuilder = new StringBuilder("error getting ContentCollection with id: ");
            // With collection 7 the message reads "error getting ContentCollection with id: 7".
            stringBuilder.append($collectionId);
            log.severe(logPrefix, stringBuilder.toString(), new Throwable());
        }
    }
}
