package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import dagger.android.AndroidInjector;

/**
 * Builds the AppComponent from the application (seedInstance) and its AppModule.
 */
public abstract class ComponentBuilder extends AndroidInjector.Builder<LanlaRixPlayerApplication> {

    /**
     * Supplies the AppModule. The application itself arrives through seedInstance.
     */
    public abstract ComponentBuilder appModule(AppModule module);

    public abstract AppComponent buildComponent();
}
