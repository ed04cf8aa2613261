/*
 * Supplies the lazy initializer for BaseViewModel's callback registry as one shared, stateless
 * instance whose invoke builds a fresh, empty PropertyChangeRegistry each time it is called.
 */
package unnamed;

import androidx.databinding.PropertyChangeRegistry;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CallBacksFactory extends Lambda<PropertyChangeRegistry> implements Function0<PropertyChangeRegistry> {

    public static final CallBacksFactory INSTANCE = new CallBacksFactory();

    @Override
    public final PropertyChangeRegistry invoke() {
        return createCallBacks();
    }

    private static PropertyChangeRegistry createCallBacks() {
        return new PropertyChangeRegistry();
    }

    CallBacksFactory() {
        super(0);
    }
}
