/*
 * Cancels a future that is neither done nor cancelled, interrupting it if it is running, then logs
 * the cancellation and runs the optional callback. Otherwise it does nothing, and the callback
 * does not run either.
 */
package unnamed;

import java.util.concurrent.Future;

final class FutureCancelRunnable implements Runnable {

	 final Future future;
	 final Runnable callback;

	@Override
	public final void run() {
		if (!this.future.isDone() && !this.future.isCancelled()) {
			this.future.cancel(true);
			Logger.log("BillingClient");
			if (this.callback != null) {
				this.callback.run();
			}

		}
	}

	FutureCancelRunnable(Future future, Runnable callback) {
		this.future = future;
		this.callback = callback;
	}
}
