/*
 * Builds the item list for the portal screen: a header string followed by the user's own channels,
 * then a second header followed by the other channels. The list loads once per instance, lazily,
 * on the first call to getPortalAdapterItems. The database query runs on the io scheduler,
 * PortalItemsSubscriber publishes the result on the main thread, and PortalErrorHandler logs
 * failures. During the query the two artist groups are also appended to myAppArtists and
 * signedUpArtists. Headers and artists share one List<Object>, so the adapter must tell String
 * entries from Artist entries.
 */
package unnamed;

import com.lanlarix.android.player.R;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.j256.ormlite.dao.Dao;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PortalViewModel extends BaseViewModel {

    public static final PortalViewModelLogs COMPANION = new PortalViewModelLogs((byte) 0);
    private static final TaggedLogger LOG = new TaggedLogger(PortalViewModel.class.getSimpleName());
    /**
     * Kotlin reflection record describing the lazily delegated item LiveData property.
     */
    static final KProperty[] properties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PortalViewModel.class), "portalAdapterItemsLiveData", "getPortalAdapterItemsLiveData()Landroidx/lifecycle/MutableLiveData;"))};
    private final Lazy portalAdapterItemsLazy;
    private final List<Artist> myAppArtists;
    /**
     * Source of the ORMLite DAOs, taken from the application's connection source in the
     * constructor.
     */
    private final DaoProvider portalRepository;
    private final List<Artist> signedUpArtists;

    public static final DaoProvider getPortalRepository(PortalViewModel portalViewModel) {
        return portalViewModel.portalRepository;
    }

    public static final List getMyAppArtists(PortalViewModel portalViewModel) {
        return portalViewModel.myAppArtists;
    }

    public static final List getSignedUpArtists(PortalViewModel portalViewModel) {
        return portalViewModel.signedUpArtists;
    }

    /**
     * createPortalItemsCallable declares SQLException. This wrapper rethrows anything it throws as
     * unchecked through sneakyThrow, so callers need no throws clause.
     */
    public static final Callable getPortalItemsCallable(PortalViewModel portalViewModel) {
        try {
            return portalViewModel.createPortalItemsCallable();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The first call triggers the load. Later calls return the same LiveData, whose value is null
     * until the query finishes.
     */
    public final LiveData<List<Object>> getPortalAdapterItems() {
        return (LiveData) getPortalAdapterItemsLiveData();
    }

    public static final TaggedLogger getLog() {
        return LOG;
    }

    public PortalViewModel(LanlaRixPlayerApplication application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.portalRepository = application.getConnectionSource();
        this.myAppArtists = (List)(new ArrayList());
        this.signedUpArtists = (List)(new ArrayList());
        // Lazy initializer: each invoke builds a fresh LiveData and starts one Rx query, but the
        // Lazy invokes it at most once.
        class PortalItemsLoader extends Lambda implements Function0 {

            @Override
            public final Object invoke() {
                return loadItems();
            }

            private MutableLiveData<List<Object>> loadItems() {
                MutableLiveData behaviorHolder = new MutableLiveData<>();
                // fromCallable defers the query until subscription, and subscribeOn moves it off
                // the main thread. observeOn brings the list back to the main thread for setValue.
                Observable.fromCallable(getPortalItemsCallable(PortalViewModel.this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1)new PortalItemsSubscriber(behaviorHolder), (Action1)PortalErrorHandler.INSTANCE);

                return behaviorHolder;
            }

            PortalItemsLoader() {
                super(0);
            }

        }
        this.portalAdapterItemsLazy = LazyKt.lazy((Function0)new PortalItemsLoader());
    }

    private final MutableLiveData<List<Object>> getPortalAdapterItemsLiveData() {
        return (MutableLiveData)this.portalAdapterItemsLazy.getValue();
    }

    private final Callable<List<Object>> createPortalItemsCallable() throws SQLException {
        return (Callable)(new Callable() {
            @Override
            public final List<Object> call() throws SQLException {
                return queryPortalItems();
            }

            private List<Object> queryPortalItems() throws SQLException {
                List portalItems = (List) new ArrayList();
                Dao repository = getPortalRepository(PortalViewModel.this).getDao(Artist.class);
                LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(application, "application");
                // The first group is only queried when the role id list is non-null and non-empty.
                List<Integer> roleIds = application.getUserChannelRoleIds();
                Collection collection = (Collection)roleIds;
                String property3;
                if (collection != null && (collection.isEmpty() ^ true)) {
                    // Both queries sort by name case-insensitively through raw SQL NOCASE
                    // collation. Example: role ids [3, 7] with artists 3 "beta", 5 "Alpha" and 7
                    // "alpha" give [my-apps header, alpha(7), beta(3), sign-ups header, Alpha(5)].
                    List myAppsChannels = (List)repository.query(repository.queryBuilder().orderByRaw("name COLLATE NOCASE").where().in("id", (Iterable)roleIds).prepare());
                    Collection collection2 = (Collection) myAppsChannels;
                    // A header is added only when its group is non-empty, so an empty group leaves
                    // no header behind.
                    if (collection2 != null && (collection2.isEmpty() ^ true)) {
                        PortalViewModel.getMyAppArtists(PortalViewModel.this).addAll((Collection)myAppsChannels);
                        property3 = application.getResources().getString(R.string.portal_header_my_apps);
                        Intrinsics.checkExpressionValueIsNotNull((Object) property3, "application.resources.ge…ng.portal_header_my_apps)");
                        portalItems.add(property3);
                        portalItems.addAll((Collection) myAppsChannels);
                    }
                }

                // The second query runs whatever happened to the first and takes the artists whose
                // ids are not in the role id list.
                List signedUpChannels = (List)repository.query(repository.queryBuilder().orderByRaw("name COLLATE NOCASE").where().notIn("id", (Iterable)roleIds).prepare());
                Collection collection3 = (Collection) signedUpChannels;
                if (collection3 != null && (collection3.isEmpty() ^ true)) {
                    // These lists are only ever appended to and never cleared; because of the
                    // Lazy, this runs once per instance.
                    PortalViewModel.getSignedUpArtists(PortalViewModel.this).addAll((Collection)signedUpChannels);
                    property3 = application.getResources().getString(R.string.portal_header_my_signups);
                    Intrinsics.checkExpressionValueIsNotNull((Object) property3, "application.resources.ge…portal_header_my_signups)");
                    portalItems.add(property3);
                    portalItems.addAll((Collection) signedUpChannels);
                }

                return portalItems;
            }
        });
    }

    /** Rethrows the given throwable without declaring it as a checked exception. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holder exposed as COMPANION for static logger access; the byte constructor only forwards to
     * the private one.
     */
    public static final class PortalViewModelLogs {

        private PortalViewModelLogs () {
        }

        public PortalViewModelLogs (byte value) {
            this();
        }

        public static TaggedLogger getLog() {
            return PortalViewModel.getLog();
        }
    }
}
