package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory of AppModule's connectivity monitor, in the shape Dagger generates for a provides method.
 */
public final class ControllerFactoryModule implements Factory<ConnectivityMonitor> {
    private final AppModule module;

    private ControllerFactoryModule(AppModule module) {
        this.module = module;
    }

    public static ControllerFactoryModule create(AppModule module) {
        return new ControllerFactoryModule(module);
    }

    @Override
    public ConnectivityMonitor get() {
        // Calls the module on every get(). checkNotNullFromProvides throws if the module returns
        // null, so get() never returns null.
        return Preconditions.checkNotNullFromProvides(module.provideConnectivityMonitor());
    }
}
