package unnamed;

/**
 * The caller's receiver of a decoded reply.
 */
public interface ReplyCallback {
    /**
     * reply may be null, either because null was decoded or because no bytes came back.
     */
    void onReply(Object reply);
}
