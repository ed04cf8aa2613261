package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.LanlaRixMediaControllerWidget;

import dagger.Component;
import dagger.android.AndroidInjector;

import javax.inject.Singleton;

/**
 * The application's Dagger component (implemented by PlayerApplicationComponent): injects the
 * application, the media controller widget and the search fragment from one AppModule.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent extends AndroidInjector<LanlaRixPlayerApplication> {

    /**
     * The inject overloads below forward here and to injectTarget, giving callers one method name
     * for both targets.
     */
    void injectWidget(LanlaRixMediaControllerWidget widget);

    void injectTarget(SearchFragment target);

    /**
     * Overloads are resolved by the argument's static type.
     */
    default void inject(LanlaRixMediaControllerWidget widget) {
        injectWidget(widget);
    }

    default void inject(SearchFragment target) {
        injectTarget(target);
    }
}
