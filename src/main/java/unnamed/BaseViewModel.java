/*
 * Gives view models the data-binding Observable contract by forwarding add, remove and notify
 * calls to one PropertyChangeRegistry per instance. The registry is built lazily by
 * CallBacksFactory the first time any of those three methods runs, so a view model that nothing
 * binds to never allocates one. Subclasses call notifyPropertyChanged with a binding field id to
 * tell every registered callback that the field changed.
 */
package unnamed;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.AndroidViewModel;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class BaseViewModel extends AndroidViewModel implements Observable {

    /**
     * Kotlin reflection record for the lazily delegated callBacks property, giving its name and
     * getter signature.
     */
    static final KProperty[] properties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseViewModel.class), "callBacks", "getCallBacks()Landroidx/databinding/PropertyChangeRegistry;"))};
    private final transient Lazy callBacks$delegate;
    public BaseViewModel(LanlaRixPlayerApplication application) {
        super((Application)application);
        this.callBacks$delegate = LazyKt.lazy((Function0)CallBacksFactory.INSTANCE);
        Intrinsics.checkParameterIsNotNull(application, "application");
    }

    @Override
    public final void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.getCallBacks().add(callback);
    }

    @Override
    public final void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        this.getCallBacks().remove(callback);
    }

    public final void notifyPropertyChanged(int fieldId) {
        this.getCallBacks().notifyChange((Observable)this, fieldId);
    }

    /**
     * Every caller goes through the same Lazy, so add, remove and notify all share one registry.
     */
    private final PropertyChangeRegistry getCallBacks() {
        return  (PropertyChangeRegistry)this.callBacks$delegate.getValue();
    }
}
