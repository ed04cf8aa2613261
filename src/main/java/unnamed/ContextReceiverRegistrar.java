/*
 * Registers and unregisters broadcast receivers on the application context with one fixed intent
 * filter.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

final class ContextReceiverRegistrar implements ReceiverRegistrar {
	private final Context context;
	private final IntentFilter filter;

	ContextReceiverRegistrar(Context context, IntentFilter filter) {
		// Holding the application context rather than the one passed in keeps no activity or
		// service alive through a registration. It also means register and unregister always use
		// the same context.
		this.context = context.getApplicationContext();
		this.filter = filter;
	}

	@Override
	public final void register(BroadcastReceiver receiver) {
		// Not exported where the platform allows it (Android 13 on): only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(receiver, this.filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(receiver, this.filter);
		}
	}

	@Override
	public final void unregister(BroadcastReceiver receiver) {
		this.context.unregisterReceiver(receiver);
	}
}
