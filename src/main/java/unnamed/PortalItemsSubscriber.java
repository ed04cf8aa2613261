/*
 * Rx success callback that stores the loaded portal item list in the LiveData given at
 * construction. It calls setValue, so it must run on the main thread, which PortalViewModel
 * ensures with observeOn.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import rx.functions.Action1;

final class PortalItemsSubscriber<T> implements Action1 {

    final MutableLiveData behaviorHolder;

    @Override
    public final void call(Object obj) {
        postItems((List<Object>)obj);
    }

    private void postItems(List<Object> list) {
        behaviorHolder.setValue(list);
    }

    PortalItemsSubscriber(MutableLiveData behaviorHolder) {
        super();
        this.behaviorHolder = behaviorHolder;
    }

}
