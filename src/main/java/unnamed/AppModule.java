/*
 * Supplies two application-scoped objects to the Dagger graph, both built from the application
 * given to the constructor.
 */
package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application-wide connectivity monitor and image loader.
 */
@Module
public final class AppModule {
    private final LanlaRixPlayerApplication application;

    public AppModule(LanlaRixPlayerApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public ConnectivityMonitor provideConnectivityMonitor() {
        // The application fills both constructor arguments, and as a Singleton this is built once
        // per component.
        return new ConnectivityMonitor(application, application);
    }

    @Provides
    @Singleton
    public AlbumArtLoader provideAlbumArtLoader() {
        return application.getAlbumArtLoader();
    }
}
