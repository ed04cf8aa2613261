/*
 * Maintains a connectivity error bar and a media browser connection for subclasses. onStart looks
 * up the bar's views and registers a connectivity receiver, onStop unregisters it, and
 * onResume/onPause add and remove a back stack listener; connectivity broadcasts, back stack
 * changes and onResume all re-run checkForUserVisibleErrors, which shows or hides the bar.
 * getOrCreateMediaBrowser builds or reuses a MediaBrowserCompat bound to MusicService, and two
 * application-wide scope settings decide whether it is reused across activities, carried across a
 * configuration change through a static field, or disconnected and dropped in onStop.
 */
package unnamed;

import static com.lanlarix.android.player.LanlaRixPlayerApplication.activityScope;
import static com.lanlarix.android.player.LanlaRixPlayerApplication.activityScopeAlt;
import static com.lanlarix.android.player.LanlaRixPlayerApplication.connectivityLogger;
import static com.lanlarix.android.player.LanlaRixPlayerApplication.mediaBrowserLogger;
import static unnamed.FragmentLogs.fragmentCommitLog;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lanlarix.android.player.MusicService;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication.ScopeType;

/**
 * Base activity that shows a connectivity error bar and provides a shared MediaBrowserCompat.
 */
public abstract class ActionBarCastActivity extends LanlaRixBaseActivity implements MediaBrowserProvider {
	
	public static final TaggedLogger errorLog = new TaggedLogger("errorbar");
	
	/**
	 * Reused by every activity instance while activityScope is APPLICATION; in this class it is
	 * assigned only by createMediaBrowser and is never cleared.
	 */
	private static MediaBrowserCompat applicationScopeMediaBrowser = null;
	// holds the browser across a configuration change
	private static MediaBrowserCompat activityConfigurationMediaBrowser = null;
	
	/**
	 * Stays null until setupActionBar finds R.id.errorbar; the bar methods check for null before
	 * using it.
	 */
	protected View errorView;
	private TextView errorMessageView;
	
	private final TaggedLogger log = new TaggedLogger("ActionBarCastActivity(" + this.getClass().getSimpleName() + ")");
	/**
	 * Sends failures such as a missing error bar through report(), logging them with this
	 * activity's logger.
	 */
	private final ReportingLogger errorReporter = new ReportingLogger(this, this.log);
	
	/**
	 * Set by getOrCreateMediaBrowser and cleared in onStop unless the scope keeps it;
	 * getMediaBrowser returns it as is, so it can be null.
	 */
	public MediaBrowserCompat mediaBrowser;
	
	/**
	 * createMediaBrowser resets this to false whenever it builds a new browser; nothing in this
	 * class sets it to true.
	 */
	protected boolean browserConnected = false;
	
	private ConnectivityReceiver connectivityReceiver;
	private boolean autoShowNoConnectivityError = false;
	/**
	 * checkForUserVisibleErrors only treats Boolean.TRUE as online, so null behaves the same as
	 * false.
	 */
	protected Boolean currentTrackIsOnline = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// looks up the error bar views in the current layout
	protected final void setupActionBar() {
		// Runs on every onStart, so the views are fetched again after the layout is rebuilt.
		errorView = findViewById(R.id.errorbar);
		if (errorView != null) {
			errorMessageView = (TextView) errorView.findViewById(R.id.errorbar_text);
		} else errorReporter.report("setmErrorView()", "R.id.errorbar view not found", new Throwable());
	}
	
	private void resetErrorViewMargin() {
		// Assumes the bar sits in a RelativeLayout; the cast throws otherwise. Callers must have
		// checked that errorView is non-null.
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
		layoutParams.topMargin = 0;
	}
	
	@Override
	public void onStart() {
		if (log.isInfoEnabled()) log.info("onStart()", "calling super.onStart() (" + this.getClass().getSuperclass().getSimpleName() + ")...");
		super.onStart();
		
		// The views must exist before onResume calls checkForUserVisibleErrors, which runs after
		// onStart.
		setupActionBar();
		
		// onStop nulls the receiver, so a receiver still set here means onStart ran twice without
		// onStop; that case is logged rather than registered again.
		if (connectivityReceiver == null) {
			if (connectivityLogger.isFineEnabled()) connectivityLogger.fine("onStart()", "registering connectivity listener...");
			connectivityReceiver = new ConnectivityReceiver();
			registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} else if (connectivityLogger.isSevereEnabled()) connectivityLogger.severe("ActionBarCastActivity.onStart()", "connectivity listener already registered.", new Throwable());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same listener instance is removed in onPause, so back stack changes re-check the
		// error bar only while the activity is resumed.
		getFragmentManagerCompat().addOnBackStackChangedListener(backStackListener);
		checkForUserVisibleErrors(false);
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getFragmentManagerCompat().removeOnBackStackChangedListener(backStackListener);
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// unregister connectivity listener if registered
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			// Clearing the field lets the next onStart register a fresh receiver.
			connectivityReceiver = null;
		}

		if (mediaBrowser != null) {
			// activityScopeAlt decides whether to disconnect. ACTIVITY always disconnects;
			// ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE disconnects only when the stop is not caused
			// by a configuration change; APPLICATION never disconnects here.
			if (activityScopeAlt == ScopeType.ACTIVITY
					|| (activityScopeAlt == ScopeType.ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE && ! isChangingConfigurations())) {
				if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("onStop()", "MEDIABROWSER_CONNECT_SCOPE: " + activityScopeAlt + ", calling mMediaBrowser.disconnect()...");
				mediaBrowser.disconnect();
			}

			// activityScope decides whether to drop the reference. APPLICATION keeps it, since the
			// static copy is shared anyway.
			if (activityScope == ScopeType.ACTIVITY
					|| (activityScope == ScopeType.ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE && ! isChangingConfigurations())) {
				if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("onStop()", "MEDIABROWSER_INSTANCE_SCOPE: " + activityScope + ", setting mMediaBrowser to null...");
				mediaBrowser = null;
			} else if (activityScope == ScopeType.ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE && isChangingConfigurations()) {
				if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("onStop()", "MEDIABROWSER_INSTANCE_SCOPE: " + activityScope + ", saving mMediaBrowser in activityConfigurationChangeCachedMediaBrowser...");
				// For example, on a rotation with activityScope
				// ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE, the browser is parked here and the next
				// activity's createMediaBrowser takes it back if it is still connected.
				activityConfigurationMediaBrowser = mediaBrowser;
			}
		}
	}
	
	/**
	 * The flag is only logged: checkForUserVisibleErrors reads availability from the application's
	 * checker itself.
	 */
	protected final void onInternetAvailabilityChanged(final boolean internetAvailable) {
		if (connectivityLogger.isFineEnabled()) connectivityLogger.fine("onInternetAvailabilityChanged()", "internet available: " + internetAvailable + ", autoShowNoConnectivityError: " + autoShowNoConnectivityError + ", calling checkForUserVisibleErrors()...");
		checkForUserVisibleErrors(false);
	}
	
	@Override
	public void onBackPressed() {
		final FragmentManager fragmentManager = getFragmentManagerCompat();
		final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		// Each back press pops one fragment entry. The activity itself is finished only when the
		// stack is empty.
		if (backStackEntryCount > 0) {
			if (fragmentCommitLog.isFineEnabled()) fragmentCommitLog.fine("onBackPressed()", "found " + backStackEntryCount + " fragments, calling mFragmentManager.popBackStack()...");
			fragmentManager.popBackStack();
			return;
		} else if (fragmentCommitLog.isFineEnabled()) fragmentCommitLog.fine("onBackPressed()", "no fragments on stack, calling super.onBackPressed()...");
		// Any throwable from the default back handling is logged and swallowed, so the press then
		// does nothing.
		try {
			super.onBackPressed();
		} catch (final Throwable t) {
			if (log.isSevereEnabled()) log.severe("onBackPressed()", "super.onBackPressed() threw exception. this: " + this, t);
		}
	}
	
	protected final Drawable getThemedDrawable(final int resId) {
		return UiUtils.getCompatDrawable(this, resId);
	}
	
	/**
	 * Held in a field so that onResume and onPause add and remove the same instance.
	 */
	private final FragmentManager.OnBackStackChangedListener backStackListener = () -> ActionBarCastActivity.this.onBackStackChanged();
	private void onBackStackChanged() {
		if (fragmentCommitLog.isFineEnabled()) fragmentCommitLog.fine("onBackStackChanged()", "calling onInternetAvailabilityChanged()...");
		onInternetAvailabilityChanged(getPlayerApplication().getInternetAvailabilityChecker().isInternetAvailable3());
	}
	
	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		// The toolbar may be null if it was never set up, so only the activity title changes then.
		if (toolbar != null) toolbar.setTitle(title);
	}
	
	@Override
	public void setTitle(final int titleId) {
		super.setTitle(titleId);
		if (toolbar != null) toolbar.setTitle(titleId);
	}
	
	protected final void showErrorBar() {
		if (errorLog.isFineEnabled()) errorLog.fine("showErrorBar()", "mErrorView: " + errorView + ", mErrorMessage: " + errorMessageView);
		// Does nothing if setupActionBar did not find both views.
		if (errorView != null && errorMessageView != null) {
			errorMessageView.setText(R.string.errorbar_no_connection);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	public final void checkForUserVisibleErrors(final boolean forceError) {
		if (connectivityLogger.isFineEnabled()) connectivityLogger.fine(getClass().getSimpleName() + ".checkForUserVisibleErrors()", "called with forceError '" + forceError + "', mAutoShowNoConnectivityError: '" + autoShowNoConnectivityError + "'");
		if (errorLog.isFineEnabled()) errorLog.fine(getClass().getSimpleName() + ".checkForUserVisibleErrors()", "called with forceError '" + forceError + "', mAutoShowNoConnectivityError: '" + autoShowNoConnectivityError + "'", new Throwable());
		
		// Without the views there is nothing to show, so the call reports the problem and leaves
		// the bar as it is.
		if (errorView == null || errorMessageView == null) {
			errorReporter.report("checkForUserVisibleErrors()", "error view not found", new Throwable());
			return;
		}
		boolean setBarVisible = false;
		
		final RestApiClient.NetworkStatus networkStatus = getPlayerApplication().getInternetAvailabilityChecker();
		boolean internetAvailable = networkStatus.isInternetAvailable3();
		// No-connection text wins. Example: internet down, autoShowNoConnectivityError false and
		// currentTrackIsOnline TRUE gives a visible bar; with currentTrackIsOnline null or FALSE
		// the bar is hidden unless forceError is set.
		if (! internetAvailable && (autoShowNoConnectivityError || Boolean.TRUE.equals(currentTrackIsOnline))) {
			if (errorLog.isFineEnabled()) errorLog.fine("checkForUserVisibleErrors()", "setting bar visible because there's no network connected and autoShowNoConnectivityError is: " + autoShowNoConnectivityError + " and currentTrackIsOnline is: " + currentTrackIsOnline);
			setBarVisible = true;
			errorMessageView.setText(R.string.errorbar_no_connection);
		} else {
			// forceError applies only when the no-connection case did not match, and it shows the
			// generic error text instead.
			if (forceError) {
				if (log.isSevereEnabled()) log.severe("checkForUserVisibleErrors()", "Called with forceError=true", new Throwable());
				setBarVisible = true;
				errorMessageView.setText(R.string.errorbar_other_error);
			}
			if (errorLog.isFineEnabled())
				errorLog.fine("checkForUserVisibleErrors()", "not setting bar visible because internetAvailabilityChecker.isInternetAvailable(): " + networkStatus.isInternetAvailable3() + ", mAutoShowNoConnectivityError is: " + autoShowNoConnectivityError + " and currentTrackIsOnline is: " + currentTrackIsOnline);
		}
		resetErrorViewMargin();
		
		final int visibility = setBarVisible ? View.VISIBLE : View.GONE;
		// The parent's layout animation is scheduled before the visibility changes so that the
		// change animates. Skipping an unchanged state avoids replaying that animation.
		if (errorView.getVisibility() != visibility) {
			if (errorLog.isFineEnabled())
				errorLog.fine(getClass().getSimpleName() + ".checkForUserVisibleErrors()", "setting error bar visibility and calling scheduleLayoutAnimation()...");
			((ViewGroup) errorView.getParent()).scheduleLayoutAnimation();
			errorView.setVisibility(visibility);
		} else {
			if (errorLog.isFineEnabled())
				errorLog.fine(getClass().getSimpleName() + ".checkForUserVisibleErrors()", "not setting error bar state because errorView visibility is already at desired state");
		}
	}

	final class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// A missing EXTRA_NO_CONNECTIVITY defaults to false, which counts as connected.
			final boolean noConnectivity = intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				if (connectivityLogger.isFineEnabled()) connectivityLogger.fine("onReceive()", "internet not available");
				onInternetAvailabilityChanged(false);
			} else {
				if (connectivityLogger.isFineEnabled()) connectivityLogger.fine("onReceive()", "internet is available");
				onInternetAvailabilityChanged(true);
			}
		}
	}

	/**
	 * Reuse is checked in order: first the application-scope browser in APPLICATION scope, then a
	 * browser parked across a configuration change that is still connected. The callback passed in
	 * is used only when a new browser is built.
	 */
	private final MediaBrowserCompat createMediaBrowser(final MediaBrowserCompat.ConnectionCallback connectionCallback) {
		// In APPLICATION scope, the shared application-scope browser is reused when it
		// already exists.
		if (applicationScopeMediaBrowser != null && activityScope == ScopeType.APPLICATION) {
			if (log.isFineEnabled()) log.fine("createMediaBrowser()", "MEDIABROWSER_INSTANCE_SCOPE is '" + activityScope + "' and applicationScopeCachedMediaBrowser is set, returning it: " + applicationScopeMediaBrowser);
			if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("createMediaBrowser()", "returning cached MediaBrowser applicationScopeCachedMediaBrowser: " + applicationScopeMediaBrowser);
			return applicationScopeMediaBrowser;
		} else if (activityConfigurationMediaBrowser != null && activityScope == ScopeType.ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE
				&& activityConfigurationMediaBrowser.isConnected()) {
			if (log.isFineEnabled()) log.fine("createMediaBrowser()", "isChangingConfigurations() is true, MEDIABROWSER_INSTANCE_SCOPE is '" + activityScope + "' and activityConfigurationChangeCachedMediaBrowser is set, returning it: " + activityConfigurationMediaBrowser);
			// The static is cleared so that a parked browser is handed over once only.
			final MediaBrowserCompat retval = activityConfigurationMediaBrowser; // stash this before clearing
			if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("createMediaBrowser()", "returning cached MediaBrowser activityConfigurationChangeCachedMediaBrowser: " + activityConfigurationMediaBrowser);
			activityConfigurationMediaBrowser = null;
			return retval;
		}
		// A kept browser that is not reused is disconnected whenever a new browser is built.
		if (activityConfigurationMediaBrowser != null) activityConfigurationMediaBrowser.disconnect();
		activityConfigurationMediaBrowser = null; // if we get this far and it's not returning, then clear it out
		if (log.isFineEnabled()) log.fine("createMediaBrowser()", "MEDIABROWSER_INSTANCE_SCOPE is '" + activityScope + "', applicationScopeCachedMediaBrowser is: '" + applicationScopeMediaBrowser + "', creating it...");
		// In APPLICATION scope the browser is built on the application context, because it
		// outlives this activity; otherwise it uses the activity.
		final Context contextToUse = activityScope == ScopeType.APPLICATION ? getApplicationContext() : this;
		if (log.isFineEnabled()) log.fine("createMediaBrowser()", "creating new MediaBrowserCompat with MusicService.class and context '" + contextToUse + "'...", new Throwable());
		final MediaBrowserCompat newMediaBrowser = new MediaBrowserCompat(contextToUse, new ComponentName(getApplicationContext(), MusicService.class), connectionCallback, null);
		if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("createMediaBrowser()", "created new MediaBrowser: " + newMediaBrowser);
		browserConnected = false;
		if (log.isFineEnabled()) log.fine("createMediaBrowser()", "new MediaBrowserCompat created: " + newMediaBrowser);
		// Only APPLICATION scope stores the new browser for other activities; the other scopes
		// keep it in the instance field alone.
		if (activityScope == ScopeType.APPLICATION) applicationScopeMediaBrowser = newMediaBrowser;
		return newMediaBrowser;
	}
	public final MediaBrowserCompat getOrCreateMediaBrowser(final MediaBrowserCompat.ConnectionCallback connectionCallback) {
		// An existing browser is returned unchanged, so a callback passed on a later call is not
		// attached.
		if (mediaBrowser == null) {
			mediaBrowser = createMediaBrowser(connectionCallback);
			if (mediaBrowserLogger.isFineEnabled()) mediaBrowserLogger.fine("getOrCreateMediaBrowser()", "mMediaBrowser set to response from createMediaBrowser(): " + mediaBrowser);
		} else if (log.isFineEnabled()) log.fine("getOrCreateMediaBrowser()", "getOrCreateMediaBrowser() called when mediaBrowser is set: " + mediaBrowser);
		return mediaBrowser;
	}
	
	@Override
	public final MediaBrowserCompat getMediaBrowser() {return mediaBrowser;}

}
