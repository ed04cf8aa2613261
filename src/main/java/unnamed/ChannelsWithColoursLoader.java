/*
 * Lazy initializer that starts loading every artist and exposes them, each paired with its
 * colours, as a LiveData list. The returned MutableLiveData is empty at first. The query runs on
 * the RxJava io scheduler, and the result is delivered on the Android main thread, where setValue
 * must be called. Each Artist becomes a ChannelWithColours whose colours come from
 * ArtistColours.getOrCreate applied to its theme colour hex code. LoadErrorHandler receives any
 * error and only logs it, so the LiveData then stays empty.
 */
package unnamed;

import android.content.Context;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class ChannelsWithColoursLoader extends Lambda implements Function0 {

    final LanlaRixPlayerApplication application;

    @Override
    public final Object invoke() {
        return loadChannelsWithColours();
    }

    private MutableLiveData<List<ChannelWithColours>> loadChannelsWithColours() {
        final MutableLiveData behaviorHolder = new MutableLiveData<>();

        // The application is cast to ConnectionSourceProvider, so it must implement that type or
        // this line throws a ClassCastException.
        Artist.getAllRx((ConnectionSourceProvider) application).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((Action1) new Action1() {
            @Override
            public final void call(Object o) {
                onArtistsLoaded((List<Artist>) o);
            }

            private void onArtistsLoaded(List<Artist> list) {
                // A null result is skipped without setting a value; an empty one publishes an
                // empty list.
                if(list != null) {
                    final ArrayList channels = new ArrayList<>();
                    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                        Artist channel = (Artist)iterator.next();
                        ArtistColours colours = ArtistColours.getOrCreate(channel.themeColorHEXCode, (Context)application);
                        Intrinsics.checkExpressionValueIsNotNull(channel, "channel");
                        Intrinsics.checkExpressionValueIsNotNull(colours, "colours");
                        channels.add(new ChannelWithColours(channel, colours));
                    }
                    behaviorHolder.setValue(channels);
                }
            }
        }, (Action1) LoadErrorHandler.INSTANCE);

        return behaviorHolder;
    }

    ChannelsWithColoursLoader(LanlaRixPlayerApplication lanlaRixPlayerApplication) {
        super(0);
        application = lanlaRixPlayerApplication;
    }
}
