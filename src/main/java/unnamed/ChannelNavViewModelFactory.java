/*
 * Lets a ViewModelProvider build a ChannelNavViewModel, whose constructor needs the application,
 * which a no-argument factory cannot pass. The application is captured at construction and handed
 * to each view model created; the requested class is only checked to be non-null.
 */
package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelNavViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final LanlaRixPlayerApplication application;

    @Override
    public final <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkParameterIsNotNull(cls, "modelClass");
        return (T) new ChannelNavViewModel(this.application);
    }

    public ChannelNavViewModelFactory(LanlaRixPlayerApplication application) {
        super();
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.application = application;
    }

}
