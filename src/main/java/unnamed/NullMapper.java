/*
 * Maps any input to null; one shared raw INSTANCE serves every type pair.
 */
package unnamed;

import rx.functions.Func1;

final class NullMapper<T, R> implements Func1<T, R> {
    public static final NullMapper INSTANCE = new NullMapper<>();

    @Override
    public R call(T value) {
        return null;
    }

}
