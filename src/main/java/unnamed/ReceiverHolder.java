/*
 * Immutable wrapper around one broadcast receiver, created only through the package-level factory
 * method.
 */
package unnamed;

import android.content.BroadcastReceiver;

public final class ReceiverHolder {

	private final BroadcastReceiver receiver;

	private ReceiverHolder(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	static ReceiverHolder of(BroadcastReceiver receiver) {
		return new ReceiverHolder(receiver);
	}
}
