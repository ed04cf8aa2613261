package unnamed;

/**
 * Options for a receiver that BroadcastObservable registers; the default options set nothing.
 */
public interface ReceiverOptions {
}
