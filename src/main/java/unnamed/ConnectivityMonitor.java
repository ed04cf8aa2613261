/*
 * Reports whether the device has a connected network and whether downloads or streaming may go
 * ahead on the current network type. It combines the active network from the system connectivity
 * service with the user's cellular preferences. On construction it subscribes to
 * connectivity-change broadcasts. Each broadcast pushes this same monitor through the changes
 * subject, so subscribers re-query its methods rather than receive a snapshot, and then notifies
 * the application's download helper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public final class ConnectivityMonitor implements RestApiClient.NetworkStatus {
    private final Context context;
    private final TaggedLogger log = new TaggedLogger(this);
    private final ConnectivityManager connectivityManager;

    /**
     * Seeded with this monitor, so every new subscriber gets one value at once; later values are
     * the same object pushed again.
     */
    public final BehaviorSubject<RestApiClient.NetworkStatus> changes = BehaviorSubject.create(this);

    public ConnectivityMonitor(Context context, LanlaRixPlayerApplication app) {
        super();

        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        this.application = app;

        registerConnectivityListener();
    }

    private final LanlaRixPlayerApplication application;

    @Override
    public final String toString() {
        // The mobile and wifi type constants are appended so the numeric active network type can
        // be read against them.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo==null) {
            return super.toString()+" - isInternetAvailable(): "+isInternetAvailable3()+", activeNetwork: "+"null"+", (MOBILE: "+ConnectivityManager.TYPE_MOBILE+", WIFI: "+ConnectivityManager.TYPE_WIFI+")";
        } else {
            return super.toString()+" - isInternetAvailable(): "+isInternetAvailable3()+", activeNetwork.getType(): "+activeNetworkInfo.getType()+" (MOBILE: "+ConnectivityManager.TYPE_MOBILE+", WIFI: "+ConnectivityManager.TYPE_WIFI+")";
        }
    }

    @Override
    public final boolean isInternetAvailable3() {
        // Only a fully connected network counts here, while resolveStatus also accepts a
        // connecting one; a network still connecting gives false here but not NO_CONNECTION there.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }

    @Override
    public final DownloadHelper.DownloadDisallowedReason getDownloadStatus() {
        // Mobile downloads are allowed only when the preference is explicitly true; a null
        // preference counts as not allowed.
        Boolean downloadType = UserPrefs.getCellularDownloadAllowed(context);

        return resolveStatus(Boolean.TRUE.equals(downloadType));
    }

    @Override
    public final DownloadHelper.DownloadDisallowedReason getStreamingStatus() {
        // The preference means wifi-only streaming, so mobile streaming is allowed only when it is
        // explicitly false; null blocks mobile streaming just as true does.
        Boolean streamType = UserPrefs.getWifiOnlyStreaming(context);

        return resolveStatus(Boolean.FALSE.equals(streamType));
    }

    /**
     * Returns NO_CONNECTION with no active or connecting network, OK on any non-mobile type, and
     * on either mobile type OK or CELLULAR_DOWNLOAD_DISALLOWED according to the flag. Example: on
     * mobile with the download preference null, getDownloadStatus passes false and gets
     * CELLULAR_DOWNLOAD_DISALLOWED.
     */
    private DownloadHelper.DownloadDisallowedReason resolveStatus(boolean isWifi) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Is connected to Internet?
        boolean isConnectedToInternet = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());

        if (!isConnectedToInternet) {
            // phone is not connected
            return DownloadHelper.DownloadDisallowedReason.NO_CONNECTION;
        }

        // Not on a mobile network?
        boolean isDownloadAllowedByUserPreference = (activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE &&
                activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE_DUN);
        if (!isDownloadAllowedByUserPreference) {
            // On a mobile network,
            // check if user has set this type as allowed
            isDownloadAllowedByUserPreference = isWifi;
            if (isDownloadAllowedByUserPreference) {
                return DownloadHelper.DownloadDisallowedReason.OK;
            } else {
                // User is on a mobile network and has not allowed it
                return DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED;
            }
        } else {
            return DownloadHelper.DownloadDisallowedReason.OK;
        }
    }

    @Override
    public final BehaviorSubject<RestApiClient.NetworkStatus> getChanges() {
        return changes;
    }

    private void registerConnectivityListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        Observable<Intent> connectivityChangeObservable = BroadcastObservable.observe(context, filter);

        // Handling runs on the computation scheduler, so subscribers to changes and the download
        // helper callback are called from that pool.
        connectivityChangeObservable
                .observeOn(Schedulers.computation())
                .share()
                .subscribe(new Subscriber<Intent>() {
                    @Override
                    public final void onCompleted() {
                        if (log.isFineEnabled()) new StringBuilder("called., Thread: ").append(Thread.currentThread().getName());
                    }

                    @Override
                    public final void onError(Throwable e) {
                        // After an error the stream ends, and later broadcasts no longer update
                        // changes.
                        if (log.isSevereEnabled()) log.severe("connectivityChangeObservable.onError()", "called", e);
                    }

                    @Override
                    public final void onNext(Intent intent) {
                        if (log.isFineEnabled()) new StringBuilder("called, Thread: ").append(Thread.currentThread().getName()).append(", intent action: '").append(intent.getAction()).append("', extras: '").append(intent.getExtras()).append("'");

                        // Subscribers are told before the download helper, which is skipped when
                        // the application returns null.
                        changes.onNext(ConnectivityMonitor.this);

                        // notify download helper that can perform steps to enable/disable downloads
                        DownloadHelper downloadHelper = application.getDownloadHelper2();

                        if (downloadHelper != null) {
                            downloadHelper.onConnectivityChanged();
                        }
                    }
                });
    }
}
