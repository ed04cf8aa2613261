/*
 * Network-status callback that, once internet is reported available, clears the shared error
 * message and reloads bundles using the context, activity source, artist id and refresh flag it
 * captured.
 */
package unnamed;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InternetRetryCallback extends Lambda<Unit> implements Function1<RestApiClient.NetworkStatus, Unit> {
   final Context context;
   final UiUtils.ActivitySource<LanlaRixBaseActivity> activitySource;
   final int artistId;
   final boolean forceRefresh;

   InternetRetryCallback(Context context, UiUtils.ActivitySource<LanlaRixBaseActivity> activitySource, int artistId, boolean forceRefresh) {
      // Arity 1 for Kotlin's Lambda base class, matching the single NetworkStatus parameter.
      super(1);
      this.context = context;
      this.activitySource = activitySource;
      this.artistId = artistId;
      this.forceRefresh = forceRefresh;
   }

   @Override
   public final Unit invoke(RestApiClient.NetworkStatus it) {
      retryIfInternetAvailable(it);
      return Unit.INSTANCE;
   }

   private void retryIfInternetAvailable(RestApiClient.NetworkStatus it) {
      // Offline updates do nothing. Every online update clears the message and reloads again, and
      // setValue requires this to run on the main thread.
      if (it.isInternetAvailable3()) {
         BundleRepository.getErrorMessage().setValue(null);
         BundleRepository.loadBundleViewModels(this.context, this.activitySource, this.artistId, this.forceRefresh);
      }

   }
}
