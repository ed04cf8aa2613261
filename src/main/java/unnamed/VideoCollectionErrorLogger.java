/*
 * Error callback for a video collection lookup: when severe logging is enabled, it logs the
 * captured collection id under the channel tab's shared logger.
 */
package unnamed;

import rx.functions.Action1;

final class VideoCollectionErrorLogger<T> implements Action1 {
    final int $collectionId;

    public final void call(Object it) {
        logVideoCollectionError();
    }

    VideoCollectionErrorLogger(int i) {
        this.$collectionId = i;
    }

    private void logVideoCollectionError() {
        if (ChannelContentTab.getLog().isSevereEnabled()) {
            String logPrefix = "homeContentTypeOnClick";
            TaggedLogger log = ChannelContentTab.getLog();
            StringBuilder stringBuilder = new StringBuilder("error getting VideoCollection with id: ");
            // With collection 5 the message reads "error getting VideoCollection with id: 5".
            stringBuilder.append($collectionId);
            log.severe(logPrefix, stringBuilder.toString(), new Throwable());
        }
    }
}
