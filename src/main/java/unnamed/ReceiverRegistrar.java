/*
 * Says where a receiver is registered; BroadcastObservable uses either the context or the
 * local-broadcast implementation.
 */
package unnamed;

import android.content.BroadcastReceiver;

interface ReceiverRegistrar {

	void register(BroadcastReceiver receiver);

	void unregister(BroadcastReceiver receiver);
}
