/*
 * Error callback for an album lookup: when severe logging is enabled, it logs a message naming the
 * captured collection id under the channel tab's shared logger.
 */
package unnamed;

import rx.functions.Action1;

final class AlbumErrorLogger<T> implements Action1 {
    final int $collectionId;

    public final void call(Object it) {
        logAlbumLoadError();
    }

    AlbumErrorLogger(int i) {
        this.$collectionId = i;
    }

    private void logAlbumLoadError() {
        if (ChannelContentTab.getLog().isSevereEnabled()) {
            String logPrefix = "homeContentTypeOnClick()";
            TaggedLogger log = ChannelContentTab.getLog();
            StringBuilder stringBuilder = new StringBuilder("error getting ContentCollection with id: ");
            // The id is appended to the message, so collection 42 logs "error getting
            // ContentCollection with id: 42".
            stringBuilder.append($collectionId);
            log.severe(logPrefix, stringBuilder.toString(), new Throwable());
        }
    }
}
