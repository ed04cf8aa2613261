/*
 * Lets ViewModelProvider build the two view models that take the application in their constructor,
 * and sends any other class to the base factory.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

/**
 * Builds the view models that take the application: the channel list and the channel navigation.
 */
public final class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final LanlaRixPlayerApplication application;

    public AppViewModelFactory(LanlaRixPlayerApplication application) {
        this.application = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so a request for ViewModel.class itself yields
        // a ChannelsViewModel, and the order of the checks decides such cases.
        if (modelClass.isAssignableFrom(ChannelsViewModel.class)) {
            return (T) new ChannelsViewModel(application);
        }
        if (modelClass.isAssignableFrom(ChannelNavViewModel.class)) {
            return (T) new ChannelNavViewModel(application);
        }
        // The base factory creates the class through its no-argument constructor.
        return super.create(modelClass);
    }
}
