/*
 * Callable that always returns Unit.INSTANCE. Its single INSTANCE supplies the one value emitted
 * by emptyDelayedIfDebug.
 */
package unnamed;

import java.util.concurrent.Callable;
import kotlin.Unit;

final class EmptyCallable<V> implements Callable<Unit> {
    public static final EmptyCallable INSTANCE = new EmptyCallable<>();

    EmptyCallable() {
    }

    @Override
    public final Unit call() {
        return Unit.INSTANCE;
    }
}
