/*
 * Rx helpers that pass streams through without adding any delay. delayIfDebug on an Observable
 * switches to observeOn only when a scheduler is given, and on a Single returns it unchanged.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import rx.Observable;
import rx.Scheduler;
import rx.Single;

public final class DelayIfDebugKt {
    public static final <T> Observable<T> delayIfDebug(Observable<T> observable, TimeUnit timeUnit, Scheduler scheduler) {
        if (scheduler != null) {
            observable = observable.observeOn(scheduler);
        }
        return observable;
    }

    /**
     * Emits a single Unit from EmptyCallable, then applies the same scheduler rule.
     */
    public static final Observable<Unit> emptyDelayedIfDebug(TimeUnit timeUnit, Scheduler scheduler) {
        Observable observable = Observable.fromCallable((Callable) EmptyCallable.INSTANCE);
        return delayIfDebug(observable, timeUnit, scheduler);
    }

    public static final <T> Single<T> delayIfDebug(Single<T> single, TimeUnit timeUnit) {
        return single;
    }
}
