package unnamed;

/**
 * Body of POST v1/comments/{postId}[/{parentCommentId}].
 */
public final class CommentRequest {
    public String comment;
    /**
     * Both fields start null. Nothing here requires either one to be set.
     */
    public ChannelIdentifier channelIdentifier;
}
