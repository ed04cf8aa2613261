/*
 * Turns broadcast intents that match a filter into an RxJava Observable, delivered either through
 * the application context or through LocalBroadcastManager within this process. Each subscription
 * builds its own BroadcastReceiver, registers it through a ReceiverRegistrar and emits every
 * Intent it receives. The receiver is unregistered when the subscription is cancelled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

public final class BroadcastObservable {

	/**
	 * Empty anonymous options, shared by observe and observeLocal.
	 */
	private static final ReceiverOptions DEFAULT_OPTIONS = new ReceiverOptions() {
	};

	public static Observable<Intent> observe(Context context, IntentFilter filter) {
		return observeWithOptions(context, filter, DEFAULT_OPTIONS);
	}

	private static Observable<Intent> observeWithOptions(Context context, IntentFilter filter,
	                                                     ReceiverOptions options) {
		return create(new ContextReceiverRegistrar(context, filter), options);
	}

	public static Observable<Intent> observeLocal(Context context, IntentFilter filter) {
		return create(new LocalReceiverRegistrar(filter, LocalBroadcastManager.getInstance(context)), DEFAULT_OPTIONS);
	}

	private static Observable<Intent> create(ReceiverRegistrar registrar, ReceiverOptions options) {
		// Observable.create runs this action once per subscriber, so every subscriber gets its own
		// receiver and registration. BUFFER mode queues intents that arrive faster than the
		// subscriber requests them.
		return Observable.create(new Action1() {
			@Override
			public final void call(Object emitter) {
				subscribe((Emitter) emitter);
			}

			private void subscribe(Emitter<Intent> emitter) {
				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public final void onReceive(Context context, Intent intent) {
						emitter.onNext(intent);
						if (this.isOrderedBroadcast()) {
							ReceiverHolder.of(this);
						}

					}
				};
				// Unregister the receiver once the subscription is cancelled.
				emitter.setCancellation(new Cancellable() {
					@Override
					public final void cancel() throws Exception {
						registrar.unregister(receiver);
					}
				});
				// Registration follows setCancellation, so the unregister action is already in
				// place before any intent can arrive.
				registrar.register(receiver);
			}
		}, Emitter.BackpressureMode.BUFFER);

	}

}
