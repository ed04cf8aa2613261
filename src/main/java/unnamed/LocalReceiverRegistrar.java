/*
 * Registers and unregisters receivers with a LocalBroadcastManager using one fixed filter, so they
 * get only intents sent through that manager inside this process. unregister must be passed the
 * same receiver object.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class LocalReceiverRegistrar implements ReceiverRegistrar {
	private final IntentFilter filter;
	private final LocalBroadcastManager localManager;

	LocalReceiverRegistrar(IntentFilter filter, LocalBroadcastManager localManager) {
		this.filter = filter;
		this.localManager = localManager;
	}

	@Override
	public final void register(BroadcastReceiver receiver) {
		this.localManager.registerReceiver(receiver, this.filter);
	}

	@Override
	public final void unregister(BroadcastReceiver receiver) {
		this.localManager.unregisterReceiver(receiver);
	}
}
