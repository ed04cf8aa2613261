package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.LanlaRixMediaControllerWidget;

import dagger.android.DispatchingAndroidInjector;

import java.util.Collections;

/**
 * Component that wires the player application, the media controller widget and the search fragment
 * from one AppModule.
 */
public final class PlayerApplicationComponent implements AppComponent {
    private ckr<ConnectivityMonitor> controllerProvider;

    private ckr<AlbumArtLoader> mediaLoaderProvider;

    private PlayerApplicationComponent(AppModule controllerFactoryModule) {
        initialize(controllerFactoryModule);
    }

    public static ComponentBuilder builder() {
        return new Builder();
    }

    private static DispatchingAndroidInjector<Object> createDispatchingInjector() {
        // Both maps are empty, so this injector has no bindings of its own.
        return cgj.a(Collections.emptyMap(), Collections.emptyMap());
    }

    private void initialize(final AppModule controllerFactoryModule) {
        // Providers are created once here and then shared, so every injection below goes through
        // the same two providers.
        this.controllerProvider = cgr.a(ControllerFactoryModule.create(controllerFactoryModule));
        this.mediaLoaderProvider = cgr.a(PlayerModule.create(controllerFactoryModule));
    }

    private LanlaRixPlayerApplication injectApplicationMembers(LanlaRixPlayerApplication instance) {
        cgi.a(instance, createDispatchingInjector());
        // The application and the widget both take their value from controllerProvider, so both
        // are handed whatever that provider yields.
        PlayerApplicationUtil.setSession(instance, controllerProvider.a());
        return instance;
    }

    private LanlaRixMediaControllerWidget injectWidgetMembers(LanlaRixMediaControllerWidget instance) {
        MediaWidgetBindings.bindState(instance, controllerProvider.a());
        return instance;
    }

    private SearchFragment injectTargetMembers(SearchFragment instance) {
        PagerBindings.bindListener(instance, mediaLoaderProvider.a());
        return instance;
    }

    @Override
    public final void a(Object instance) {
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
            // The module is passed through cgu.a before it is stored.
            controllerFactoryModule = cgu.a(module);
            return this;
        }

        @Override
        public final void a(Object instance) {
            // The cast means only a LanlaRixPlayerApplication can seed this builder.
            seedApplication((LanlaRixPlayerApplication) instance);
        }

        @Override
        public final cgg b() {
            return buildComponent();
        }

        private void seedApplication(LanlaRixPlayerApplication application) {
            this.application = cgu.a(application);
        }

        @Override
        public final AppComponent buildComponent() {
            cgu.a(application, LanlaRixPlayerApplication.class);
            cgu.a(controllerFactoryModule, AppModule.class);
            // Both the application and the module must have been supplied before building; each is
            // checked, though only the module is passed to the component.
            return new PlayerApplicationComponent(controllerFactoryModule);
        }

        private Builder() {}
    }
}
