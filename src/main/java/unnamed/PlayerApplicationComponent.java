/*
 * Dagger component that builds two lazily created providers, each giving one shared value per
 * component, from a single AppModule. It uses them to fill fields of the application, a media
 * controller widget and a SearchFragment. The Builder requires both the application instance and
 * the module before buildComponent() creates the component. initialize() runs in the constructor,
 * so the providers exist before any inject call. Each inject method casts or forwards to a private
 * helper, which calls generated binding helpers with the provider's value.
 */
package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.LanlaRixMediaControllerWidget;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;

public final class PlayerApplicationComponent implements AppComponent {
    private Provider<ConnectivityMonitor> controllerProvider;

    private Provider<AlbumArtLoader> mediaLoaderProvider;

    private PlayerApplicationComponent(AppModule controllerFactoryModule) {
        initialize(controllerFactoryModule);
    }

    public static ComponentBuilder builder() {
        return new Builder();
    }

    /**
     * Both maps are empty, so the dispatching injector holds no injector factories.
     */
    private static DispatchingAndroidInjector<Object> createDispatchingInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
    }

    private void initialize(final AppModule controllerFactoryModule) {
        // DoubleCheck.provider wraps the factory so the first get() creates the value, and later
        // calls, including those from other inject methods, reuse it.
        this.controllerProvider = DoubleCheck.provider(ControllerFactoryModule.create(controllerFactoryModule));
        this.mediaLoaderProvider = DoubleCheck.provider(PlayerModule.create(controllerFactoryModule));
    }

    private LanlaRixPlayerApplication injectApplicationMembers(LanlaRixPlayerApplication instance) {
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, createDispatchingInjector());
        // The application's AndroidInjector is set first, then the value from controllerProvider
        // is stored on it.
        PlayerApplicationUtil.setSession(instance, controllerProvider.get());
        return instance;
    }

    private LanlaRixMediaControllerWidget injectWidgetMembers(LanlaRixMediaControllerWidget instance) {
        // The widget receives the same controllerProvider value as the application.
        MediaWidgetBindings.bindState(instance, controllerProvider.get());
        return instance;
    }

    private SearchFragment injectTargetMembers(SearchFragment instance) {
        // The SearchFragment receives the value from mediaLoaderProvider, which is the only use of
        // that provider.
        PagerBindings.bindListener(instance, mediaLoaderProvider.get());
        return instance;
    }

    @Override
    public final void inject(LanlaRixPlayerApplication instance) {
        // Any object passed in is cast to LanlaRixPlayerApplication, so a different type throws
        // ClassCastException.
        injectApplication((LanlaRixPlayerApplication) instance);
    }

    private void injectApplication(final LanlaRixPlayerApplication app) {
        injectApplicationMembers(app);
    }

    @Override
    public final void injectWidget(final LanlaRixMediaControllerWidget widget) {
        injectWidgetMembers(widget);
    }

    @Override
    public final void injectTarget(final SearchFragment target) {
        injectTargetMembers(target);
    }

    static final class Builder extends ComponentBuilder {
        private LanlaRixPlayerApplication application;

        private AppModule controllerFactoryModule;

        @Override
        public final ComponentBuilder appModule(final AppModule module) {
            // The module is passed through Preconditions.checkNotNull before it is stored.
            controllerFactoryModule = Preconditions.checkNotNull(module);
            return this;
        }

        @Override
        public final void seedInstance(LanlaRixPlayerApplication instance) {
            // The cast means only a LanlaRixPlayerApplication can seed this builder.
            seedApplication((LanlaRixPlayerApplication) instance);
        }

        @Override
        public final AndroidInjector<LanlaRixPlayerApplication> build() {
            return buildComponent();
        }

        private void seedApplication(LanlaRixPlayerApplication application) {
            this.application = Preconditions.checkNotNull(application);
        }

        @Override
        public final AppComponent buildComponent() {
            // buildComponent() throws IllegalStateException if seedInstance() or appModule() was
            // not called first. The seeded application is checked here but not passed to the
            // component.
            Preconditions.checkBuilderRequirement(application, LanlaRixPlayerApplication.class);
            Preconditions.checkBuilderRequirement(controllerFactoryModule, AppModule.class);
            return new PlayerApplicationComponent(controllerFactoryModule);
        }

        /**
         * Private, so builders come only from builder().
         */
        private Builder() {}
    }
}
