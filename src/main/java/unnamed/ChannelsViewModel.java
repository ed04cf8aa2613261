/*
 * Holds the channel list with their colours and tracks which channel is selected.
 * ChannelsWithColoursLoader loads the full list asynchronously, and the load starts in the
 * constructor because registering the list as a mediator source forces its Lazy. The selection is
 * kept both as a clean name and as a MediatorLiveData. selectChannel resolves the name against the
 * list if one has arrived, and the mediator resolves it again whenever a new list arrives, so a
 * selection made before loading finishes still takes effect.
 */
package unnamed;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;

import java.util.Iterator;
import java.util.List;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ChannelsViewModel extends BaseViewModel {

    public static final ChannelsViewModelLogs COMPANION = new ChannelsViewModelLogs((byte) 0);

    private static final TaggedLogger LOG = new TaggedLogger(ChannelsViewModel.class.getSimpleName());

    static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ChannelsViewModel.class), "allChannelsWithColoursLiveData", "getAllChannelsWithColoursLiveData()Landroidx/lifecycle/MutableLiveData;"))};
    private final Lazy allChannelsWithColoursLazy;

    /**
     * Starts at the "__ROOT__" marker until setCurrentChannelName replaces it; the setter rejects
     * null.
     */
    private String currentChannelName = "__ROOT__";
    private MutableLiveData<String> channelNameLiveData = new MutableLiveData<>("");
    /**
     * Clean name of the channel to show as selected, compared by equality with each channel's
     * cleanName.
     */
    private String selectedChannelCleanName;
    private final MediatorLiveData<ChannelWithColours> selectedChannelLiveData;
    /** The query typed into the toolbar's search box, which the search results follow. */
    private final ObservableField<String> searchString = new ObservableField<>("");

    /**
     * Static accessor so that the anonymous observer in the constructor can read the private
     * selected name.
     */
    public static final String getSelectedChannelCleanName(ChannelsViewModel channelsViewModel) {
        return channelsViewModel.selectedChannelCleanName;
    }

    public static final TaggedLogger getLog() {
        return LOG;
    }

    public final void setCurrentChannelName(String string) {
        Intrinsics.checkParameterIsNotNull(string, "<set-?>");
        this.currentChannelName = string;
    }

    public final String getCurrentChannelName() {
        return this.currentChannelName;
    }

    public final MutableLiveData<String> getChannelNameLiveData() {
        return this.channelNameLiveData;
    }

    public ChannelsViewModel(LanlaRixPlayerApplication application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.allChannelsWithColoursLazy = LazyKt.lazy((Function0)new ChannelsWithColoursLoader(application));
        this.selectedChannelCleanName = "";
        this.selectedChannelLiveData = new MediatorLiveData<>();
        // Calling getAllChannelsWithColoursLiveData here forces the Lazy, so the channel load
        // begins as soon as the view model is built. The mediator forwards source changes only
        // while it has active observers.
        this.selectedChannelLiveData.addSource((LiveData)this.getAllChannelsWithColoursLiveData(), (Observer)new Observer() {
            @Override
            public final void onChanged(Object o) {
                onChannelsChanged((List<ChannelWithColours>)o);
            }

            private void onChannelsChanged(List<ChannelWithColours> list) {
                // A null list is ignored and the last selection stays. Otherwise the first channel
                // whose cleanName equals the stored name is published, or null if none matches.
                // Example: with the stored name "b" and clean names a, b, b, the first "b" entry
                // is chosen.
                if(list != null) {
                    ChannelsViewModel channelsViewModel = ChannelsViewModel.this;
                    MediatorLiveData selectedLiveData2 = channelsViewModel.getSelectedChannelLiveData();
                    Iterator iterator2 = ((Iterable)list).iterator();
                    Object obj = null;
                    while(iterator2.hasNext()) {
                        Object e = iterator2.next();
                        ChannelWithColours it = (ChannelWithColours)e;
                        if(Intrinsics.areEqual((Object)it.getChannel().cleanName, (Object)ChannelsViewModel.getSelectedChannelCleanName(channelsViewModel))) {
                            obj = e;
                            break;
                        }
                    }

                    selectedLiveData2.setValue((ChannelWithColours)obj);
                }
            }
        });
    }

    public final ObservableField<String> getSearchString() {
        return this.searchString;
    }

    public final MediatorLiveData<ChannelWithColours> getSelectedChannelLiveData() {
        return this.selectedChannelLiveData;
    }

    private final MutableLiveData<List<ChannelWithColours>> getAllChannelsWithColoursLiveData() {
        return (MutableLiveData)this.allChannelsWithColoursLazy.getValue();
    }

    public final void selectChannel(String channelCleanName) {
        Intrinsics.checkParameterIsNotNull(channelCleanName, "channelCleanName");
        // If no list has loaded yet, nothing is published now; the observer in the constructor
        // resolves the name once the list arrives.
        List list = (List)this.getAllChannelsWithColoursLiveData().getValue();
        if(list != null) {
            MediatorLiveData selectedLiveData3 = this.selectedChannelLiveData;
            List channels = (List)this.getAllChannelsWithColoursLiveData().getValue();
            Object obj = null;
            if(channels != null) {
                Iterator iterator3 = channels.iterator();
                while(iterator3.hasNext()) {
                    Object e = iterator3.next();
                    ChannelWithColours it2 = (ChannelWithColours)e;

                    if(Intrinsics.areEqual((Object)it2.getChannel().cleanName, (Object)channelCleanName)) {
                        obj = e;
                        break;
                    }
                }
            }
            // Publishes the match, or null when no channel has that clean name, which clears any
            // earlier selection.
            selectedLiveData3.setValue((ChannelWithColours)obj);
            Unit unit = Unit.INSTANCE;
        }

        // Stored in every case, after the immediate lookup, so later list updates keep resolving
        // to this channel.
        this.selectedChannelCleanName = channelCleanName;
    }

    /**
     * Only checks that the artist is non-null; nothing else happens.
     */
    public static void onArtistSynced(Artist artist) {
        Intrinsics.checkParameterIsNotNull(artist, "syncedChannel");
    }

    /**
     * Holder exposed as COMPANION. The byte constructor only forwards to the private one, and
     * getLog returns the class's single logger.
     */
    public static final class ChannelsViewModelLogs {

        private ChannelsViewModelLogs() {
        }

        public ChannelsViewModelLogs(byte value) {
            this();
        }

        public static TaggedLogger getLog() {
            return ChannelsViewModel.getLog();
        }
    }
}
