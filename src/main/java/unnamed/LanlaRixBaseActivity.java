/*
 * Base activity for the player's screens. onCreate applies the theme before super.onCreate,
 * inflates rootLayoutId or falls back to defaultContentView, and then wires the toolbar as the
 * support action bar. The options menu is tinted from the selected channel in ChannelsViewModel.
 * Its favourites and settings items navigate through the NavController of nav_host_fragment, using
 * the current destination to choose the action. The class also toggles fullscreen flags on
 * rootViewId and forwards the result of request 13 to the application. initLifecycleObserver
 * subscribes to the application's internet availability subject while the lifecycle is active.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.appbar.MaterialToolbar;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.LifecycleAwareObserver;
import com.lanlarix.android.player.ui.SettingsActivity;
import com.lanlarix.kit.database.model.Artist;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public abstract class LanlaRixBaseActivity extends AppCompatActivity implements ArtistSelectionListener
{
  /**
   * The tag includes the subclass's simple name, so log lines show which concrete activity
   * produced them.
   */
  private final TaggedLogger logger = new TaggedLogger("LanlaRixBaseActivity(" + getClass().getSimpleName() + ")");

  /**
   * Public and possibly set by a subclass; setupActionBar looks it up by R.id.toolbar only when it
   * is still null.
   */
  public MaterialToolbar toolbar;

  /**
   * When non-null, onCreate passes it to setContentView; when null, onCreate calls
   * defaultContentView instead.
   */
  protected Integer rootLayoutId;
  /**
   * Gates applyThemeToActivity2 in both onCreate and onResume; false leaves the theme as it is.
   */
  protected boolean setActivityTheme = true;
  /**
   * Passed to applyThemeToActivity2 as the theme to force; null lets the application choose.
   */
  protected Integer forceActivityTheme = null;
  protected boolean wasThemeSet = false;
  // id of the root view whose system UI visibility flags are changed
  protected Integer rootViewId;

  private int lastMenuItemId = -1;
  private int lastNavItemId = -1;
  private int lastSearchItemId = -1;
  private int lastFilterItemId = -1;
  private int lastSortItemId = -1;
  private int lastShareItemId = -1;
  private int lastHelpItemId = -1;
  private int lastExtraItemId = -1;
  /**
   * Recorded by the setTheme override below and null until setTheme is first called.
   */
  private Integer lastSetThemeId = null;

  
  /**
   * Fallback for subclasses that leave rootLayoutId null. It only logs a severe error with a
   * Throwable for the stack trace, so the activity stays without content unless it is overridden.
   */
  protected void defaultContentView() {
    if (this.logger.isSevereEnabled()) {
      this.logger.severe("setContentView()", "default implementation called, rootLayoutId: '" + this.rootLayoutId + "' - either rootLayoutId should be set or setContentView() should be overridden.", new Throwable());
    }

  }

  
  @Override
  @SuppressLint({"DefaultLocale", "SyntheticAccessor"})
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView so that the views are inflated
    // with it.
    if (this.setActivityTheme) {
      boolean themeChanged = LanlaRixPlayerApplication.getInstance().applyThemeToActivity2(this, this.forceActivityTheme);
      if (LanlaRixPlayerApplication.themeLogger.isInfoEnabled()) {
        StringBuilder message;
        if (themeChanged) {
          if (this.forceActivityTheme == null) {
            if (LanlaRixPlayerApplication.themeLogger.isInfoEnabled()) {
              message = new StringBuilder();
              message.append("Activity ").append(this.getClass().getSimpleName());
              message.append("'s theme overridden by application switchable theme");
            }
          } else if (LanlaRixPlayerApplication.themeLogger.isInfoEnabled()) {
            message = new StringBuilder();
            message.append("Activity ").append(this.getClass().getSimpleName());
            message.append(" theme overridden by forceActivityTheme: ").append(DebugUtils.formatHex(this.forceActivityTheme));
          }
        } else if (LanlaRixPlayerApplication.themeLogger.isInfoEnabled()) {
          message = new StringBuilder();
          message.append("application.applyThemeToActivity(").append(this.getClass().getSimpleName());
          message.append(") did not change this activity's theme - forceActivityTheme: '");
          message.append(DebugUtils.formatHex(this.forceActivityTheme));
          message.append("', lastSetThemeId: ");
          message.append(DebugUtils.formatHex(this.lastSetThemeId));
          message.append(".");
        }
      }
    } else if (LanlaRixPlayerApplication.themeLogger.isInfoEnabled()) {
      StringBuilder message = new StringBuilder();
      message.append("Activity ").append(this.getClass().getSimpleName());
      message.append(" has setActivityTheme=false, leaving its theme as lastSetThemeId: ");
      message.append(DebugUtils.formatHex(this.lastSetThemeId));
    }

    super.onCreate(savedInstanceState);
    // Read into a local so the null check and the unboxing act on the same value.
    Integer rootLayoutId = this.rootLayoutId;
    if (rootLayoutId != null) {
      this.setContentView(rootLayoutId.intValue());
    } else {
      this.defaultContentView();
    }

    // Runs after the content view is set, because it looks up R.id.toolbar inside that layout.
    this.setupActionBar();

  }

  
  @Override
  public final void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  
  @Override
  public void onResume() {
    // A true return means applyThemeToActivity2 changed the theme while the activity was paused.
    // recreate then re-runs onCreate so the views are inflated again with the new theme.
    if (this.setActivityTheme
            && LanlaRixPlayerApplication.getInstance().applyThemeToActivity2(this, this.forceActivityTheme)) {
      this.recreate();
    }

    super.onResume();
  }

  
  @Override
  public void onDestroy() {
    super.onDestroy();
    this.isTaskRoot();
  }

  /**
   * Sets the toolbar as the AppCompat action bar. The abstract overload is then handed the
   * resulting ActionBar, and only when it is non-null.
   */
  private void setupActionBar() {
    if (this.toolbar == null) {
      this.toolbar = (MaterialToolbar)this.findViewById(R.id.toolbar);
    }

    this.setSupportActionBar(this.toolbar);
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      this.setSupportActionBar(actionBar);
    }

    if (this.logger.isFineEnabled()) {
      StringBuilder message = new StringBuilder();
      message.append("updateActionBarDecorations() done, materialToolbar: ").append(this.toolbar);
      message.append(", getSupportActionBar(): ").append(this.getSupportActionBar());
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Inflates the shared menu_app actions; subclasses that need other items override this method.
    this.getMenuInflater().inflate(R.menu.menu_app, menu); // default menu actions, override if must

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);

    if (this.toolbar != null) {
      // Tinting is skipped without a toolbar, because updateMenuTint reads the toolbar's overflow
      // and navigation icons. Otherwise the tint is reapplied each time the selected channel
      // LiveData emits, for as long as this activity's lifecycle allows.
      this.getChannelViewModel().getSelectedChannelLiveData().observe(this, (ChannelWithColours selectedChannel) -> updateMenuTint(menu, selectedChannel));
    }

  return true;
  }

  /**
   * Needs menu_app's mediaSearch item with a SearchView as its action view. A null channel gives
   * LightGrey and leaves the hint alone; otherwise the tint is the channel theme's primaryColour
   * and the hint becomes the search hint string, a space and the artist name.
   */
  private void updateMenuTint(Menu menu, ChannelWithColours selectedChannel){
    MenuItem item = menu.findItem(R.id.mediaSearch);
    SearchView searchView = (SearchView) item.getActionView();

    int iconTint;
    if(selectedChannel == null) {
      iconTint = ContextCompat.getColor(this, R.color.LightGrey);
    } else {
      iconTint = selectedChannel.getTheme().primaryColour;
      //update tint of search box hint text
      EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
      searchEditText.setHint(this.getResources().getString(R.string.hint_search_box) + " " + selectedChannel.getArtist().name);
    }

    //replace color of icons in the app bar
    UiUtils.tintMenuIcon(menu.findItem(R.id.settings_item), iconTint);
    UiUtils.tintMenuIcon(menu.findItem(R.id.menu_channel_favorites), iconTint);
    UiUtils.tintMenuIcon(menu.findItem(R.id.mediaSearch), iconTint);

    //replace color of icons in the app bar
    UiUtils.tintDrawableColor(toolbar.getOverflowIcon(), iconTint);
    UiUtils.tintDrawableColor(toolbar.getNavigationIcon(), iconTint);
    // The magnifier and close icons inside the SearchView are separate drawables, so they are
    // tinted one by one through their ImageViews.
    UiUtils.tintDrawableColor(((ImageView) searchView.findViewById(R.id.search_mag_icon)).getDrawable(), iconTint);
    UiUtils.tintDrawableColor(((ImageView) searchView.findViewById(R.id.search_close_btn)).getDrawable(), iconTint);
  }

  // default menu item handling, override if a subclass wants to handle selection differently
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // The toolbar's up arrow acts like Back and is consumed here.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      return true;
    }
    // Expects a navigation host with id nav_host_fragment in this activity's layout.
    NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
    NavDestination currentDestination = navController.getCurrentDestination();

    // Without a current destination there is no action to choose from, so the item is reported as
    // not handled and super is not called.
    if (currentDestination == null) {
      if (this.logger.isSevereEnabled()) {
        this.logger.severe("onOptionsItemSelected()", "Current NavDestination is null...", new Throwable());
      }
      return false;
    }

    // Neither the favourites branch nor the settings branch returns, so after navigating both
    // still fall through to super.onOptionsItemSelected, whose result is returned.
    if (item.getItemId() == R.id.menu_channel_favorites) {
      navigateToFavourites2(navController, currentDestination);
    }

    if (item.getItemId() == R.id.settings_item) {
      navigateToSettings2(navController, currentDestination);
    }

    return super.onOptionsItemSelected(item);
  }

  private void navigateToFavourites2(NavController navController, NavDestination currentDestination) {
    // Reads the channel currently held by the shared ChannelsViewModel; no channel means no
    // favourites playlist can be addressed.
    ChannelWithColours channel = (ChannelWithColours) getChannelViewModel().getSelectedChannelLiveData().getValue();
    if (channel == null) {
      if (this.logger.isSevereEnabled()) {
        this.logger.severe("navigateToFavourites()", "Unable to navigate to favourites with null channel");
      }
      return;
    }

    // The favourites playlist id is built from the playlist marker, the name favourites and the
    // selected artist's id, so each channel has its own favourites list.
    String playlistName = StringUtils.createMediaId(
            "__PLAYLIST__",
            "favourites",
            channel.getArtist().id.toString());

    NavDirections directions = null;

    // Only these destinations (the bottom navigation's tabs and the same screens opened from the
    // homepage) have a favourites action; any other leaves directions null and navigation is skipped.
    switch (currentDestination.getId()) {
      case R.id.albumFragment:
      case R.id.contentAlbumFragment:
        directions = ContentActions.actionAlbumToFavourites(playlistName);
        break;
      case R.id.browseFragment:
      case R.id.contentAbstractSelectedCategoryFragment:
        directions = NavigationDirections.actionCategoryToFavourites(playlistName);
        break;
      case R.id.tracksFragment:
      case R.id.albumsTracksAbstractFragment:
        directions = AlbumsTracksActions.actionAlbumsTracksToFavourites(playlistName);
        break;
    }

    if (directions == null) {
      if (this.logger.isSevereEnabled()) {
        this.logger.severe("navigateToFavourites()", "direction is null...");
      }
      return;
    }

    navController.navigate(directions);
  }

  /**
   * Navigate to settings.
   */
  private void navigateToSettings2(NavController navController, NavDestination currentDestination) {

    boolean isPortalFragment = currentDestination.getId() == R.id.portalFragment;

    if (isPortalFragment) {
      navController.navigate(ActionPortalFragmentDirections.toSettingsActivity());
      return;
    }

    ChannelWithColours channel = (ChannelWithColours) getChannelViewModel().getSelectedChannelLiveData().getValue();
    if (channel == null) {
      if (this.logger.isSevereEnabled()) {
        this.logger.severe("navigateToSettings()", "Unable to navigate to settings with null channel");
      }
      return;
    }

    navController.navigate(HomeNavigationActions.settingsAction(channel.getArtist().cleanName));
  }

  public final LanlaRixPlayerApplication getPlayerApplication() {
    // Casts without a check, so it assumes the application class is LanlaRixPlayerApplication.
    return (LanlaRixPlayerApplication)this.getApplication();
  }

  public final FragmentManager getFragmentManagerCompat() {
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    return fragmentManager;
  }

  /**
   * The values 4 and 2 are View.SYSTEM_UI_FLAG_FULLSCREEN and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
   * the strings only label them for debugging.
   */
  protected final void enableFullscreen() {
    this.changeSystemUiFlag("SYSTEM_UI_FLAG_FULLSCREEN", 4, true);
    this.changeSystemUiFlag("SYSTEM_UI_FLAG_HIDE_NAVIGATION", 2, true);
  }

  protected final void disableFullscreen() {
    this.changeSystemUiFlag("SYSTEM_UI_FLAG_FULLSCREEN", 4, false);
    this.changeSystemUiFlag("SYSTEM_UI_FLAG_HIDE_NAVIGATION", 2, false);
  }

  /**
   * Takes effect only when rootViewId is set and the view is found in the current layout; in every
   * other case it logs a severe error and changes nothing.
   */
  private void changeSystemUiFlag(String flagDebugId, int flag, boolean setFlag) {
    if (this.rootViewId != null) {
      View rootView = this.findViewById(this.rootViewId);
      if (rootView != null) {
        if (this.logger.isFineEnabled()) {
          StringBuilder message = new StringBuilder();
          message.append("calling changeSystemUiVisibilityFlag() on rootView: ").append(rootView);
        }

        UiUtils.changeSystemUiFlag(flagDebugId, rootView, flag, setFlag);
      } else if (this.logger.isSevereEnabled()) {
        this.logger.severe("changeFlag()", "rootViewId not found", new Throwable());
      }
    } else if (this.logger.isSevereEnabled()) {
      this.logger.severe("changeFlag()", "rootViewId not set", new Throwable());
    }

  }

  public final MediaControllerCompat getMediaControllerCompat() {
    // Returns whatever controller was attached to this activity, which is null when none was set.
    return MediaControllerCompat.getMediaController(this);
  }

  @Override
  @SuppressLint({"SyntheticAccessor"})
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 13 with a non-null Intent is handled. The follow-up code, which defaults
    // to -1 when absent, and its nested extras Bundle are passed to afterCheckLoggedIn2.
    if (requestCode == 13) {
      if (data != null) {
        try {
          int ACTIVITY_EXTRA_ON_RESULT_THEN_CODE = data.getIntExtra("ACTIVITY_EXTRA_ON_RESULT_THEN_CODE", -1);
          this.getPlayerApplication().afterCheckLoggedIn2(this, resultCode, ACTIVITY_EXTRA_ON_RESULT_THEN_CODE, data.getExtras().getBundle("ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS"));
        } catch (Throwable t) {
          if (this.logger.isSevereEnabled()) {
            this.logger.severe("onActivityResult", "error handling requestCode '" + requestCode + "' and resultCode '" + resultCode + "'", t);
          }
        }
      }

    }
  }

  public final void showLogoutDialog() {
    showLogoutConfirm(this.getSupportFragmentManager());
  }

  /**
   * Static so that code holding only a FragmentManager can show the same confirm dialog under the
   * same tag.
   */
  public static void showLogoutConfirm(FragmentManager fragMan) {
    SettingsActivity.LogoutDialog logoutDialog = new SettingsActivity.LogoutDialog();
    String tag = "dialogFragmentLogoutConfirm";
    logoutDialog.show(fragMan, tag);
  }

  @Override
  public void setTheme(int themeId) {
    // Recorded before super.setTheme so that getLastSetThemeId and the theme log messages in
    // onCreate reflect the latest call.
    this.lastSetThemeId = themeId;
    super.setTheme(themeId);
    boolean fineEnabled = LanlaRixPlayerApplication.themeLogger.isFineEnabled();
    Integer manifestThemeId;
    Integer appLastSetThemeId;
    if (fineEnabled) {
      appLastSetThemeId = this.getPlayerApplication().getLastSetThemeId();
      manifestThemeId = this.getPlayerApplication().getManifestThemeId();
      if (LanlaRixPlayerApplication.themeLogger.isFineEnabled()) {
        StringBuilder message = new StringBuilder();
        message.append(this.getClass().getSimpleName()).append(".setTheme()");
        message = new StringBuilder();
        message.append("called with themeId: ").append(DebugUtils.formatHex(themeId)).append(", application.lastSetThemeId: ");
        message.append(DebugUtils.formatHex(appLastSetThemeId)).append(", application.appManifestThemeId: ");
        message.append(DebugUtils.formatHex(manifestThemeId));
      }
    }
  }

  public final Integer getLastSetThemeId() {
    return this.lastSetThemeId;
  }

  /**
   * Hook that setupActionBar calls with the AppCompat ActionBar once the toolbar is installed, and
   * only when that ActionBar is non-null.
   */
  protected abstract void setSupportActionBar(ActionBar actionBar);

  /**
   * Observes internet availability changes while the activity is active.
   */
  protected LifecycleAwareObserver<RestApiClient.NetworkStatus> observer;

  /**
   * Subclasses call this to start receiving network status. Each value ends up in
   * onInternetAvailabilityChanged through onConnectionChanged.
   */
  protected final void initLifecycleObserver() {
    // when true, the availability subject is reset before subscribing
    final boolean resetSubject = false;
    this.observer = new LifecycleAwareObserver<RestApiClient.NetworkStatus>(this.getLifecycle(), (Function1<RestApiClient.NetworkStatus, Unit>) (apiStats) -> {
      onConnectionChanged(apiStats);
      return null;
    }) {

      @Override
      public final void onActivated() {
        // A BehaviorSubject replays its latest value to each new subscriber, so the current status
        // arrives as soon as the observer activates.
        BehaviorSubject<RestApiClient.NetworkStatus> changes = LanlaRixBaseActivity.this.getPlayerApplication().getInternetAvailabilityChecker().getChanges();
        if (changes != null) {
          if (resetSubject) {
            changes.onNext(changes.getValue());
          }
          // Work is subscribed on the io scheduler, but delivery is observed on the main thread,
          // so overrides of onInternetAvailabilityChanged may touch views.
          changes.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSubscriber());
        }
      }
    };
    this.getLifecycle().addObserver(this.observer);
    this.observer.startObserving();
  }

  private Unit onConnectionChanged(RestApiClient.NetworkStatus apiStats) {
    onInternetAvailabilityChanged(apiStats);
    return null;
  }

  /**
   * Override point for subclasses; the default only builds a debug string. The status may be null.
   */
  protected void onInternetAvailabilityChanged(@Nullable RestApiClient.NetworkStatus apiStats) {
    if (logger.isFineEnabled()) {
      new StringBuilder("internet availability changed: ").append(apiStats);
    }
  }

  public final ChannelsViewModel getChannelViewModel() {
    LanlaRixPlayerApplication application = getPlayerApplication();
    // ViewModelProvider keeps the model in this activity's store, so repeated calls return the
    // same instance and the factory is used only when it is first created.
    ChannelsViewModel viewModel =
            new ViewModelProvider(this, new AppViewModelFactory(application)).get(ChannelsViewModel.class);
    return viewModel;
  }

  @Override
  public final void onArtistSelected(Artist artist) {
    this.getChannelViewModel();

    // onArtistSynced is called on the class rather than on the view model fetched above.
    ChannelsViewModel.onArtistSynced(artist);
  }
}
