/*
 * Holds the integer id of each bindable name, distinct across all fields. Generated bindings
 * switch on these ids in setVariable and onFieldChange, and view models pass them to
 * notifyPropertyChanged. Since those callers use the numbers as literals, changing a value here
 * without changing them makes a notification reach the wrong binding or none.
 */
package com.lanlarix.android.player;

/**
 * What the data-binding compiler generates for the app: one id per bindable name. The numbers
 * are those the bindings and view models use as literals (setVariable, notifyPropertyChanged,
 * onFieldChange).
 */
public class BR {
    /**
     * The library's notifyChange sends id 0, which bindings treat as every property changed, so a
     * view model can refresh all its bindings at once without naming each field.
     */
    public static final int _all = 0;
    public static final int active = 65;
    public static final int analytics = 10;
    public static final int artist = 52;
    public static final int backgroundImageUrl = 42;
    public static final int bundleFragment = 74;
    public static final int bundleRepository = 85;
    public static final int bundles = 73;
    public static final int bundlesEnabled = 8;
    public static final int caption = 6;
    public static final int carouselItem = 80;
    public static final int categoryItems = 70;
    public static final int channelMarketing = 62;
    public static final int clickHandler = 22;
    public static final int clickListener = 82;
    public static final int collection = 76;
    public static final int comment = 90;
    public static final int commentBlocked = 54;
    public static final int commentsAdapter = 39;
    public static final int commentText = 36;
    public static final int content = 71;
    public static final int contentCollection = 32;
    public static final int description = 25;
    public static final int detail = 24;
    public static final int email = 72;
    public static final int enabled = 7;
    /**
     * startRatio (78) and endRatio (53) are separate ids, so notifying one re-evaluates only
     * expressions that read it. A view model that changes both must notify both, or notify _all.
     */
    public static final int endRatio = 53;
    public static final int entry = 28;
    public static final int eulas = 31;
    public static final int eulaText = 33;
    public static final int feedItem = 14;
    public static final int fragment = 81;
    public static final int gridContext = 13;
    public static final int handler = 9;
    public static final int headline = 59;
    public static final int iconRes = 57;
    public static final int image = 60;
    public static final int imageUri = 84;
    public static final int item = 2;
    public static final int items = 45;
    public static final int label = 21;
    public static final int listener = 77;
    public static final int loading = 40;
    public static final int otherBundles = 26;
    public static final int password = 11;
    /**
     * passwordRepeat (91) is separate from password (11), so a change to either field re-runs only
     * the expressions that use that field.
     */
    public static final int passwordRepeat = 91;
    public static final int percent = 51;
    public static final int platformMarketing = 4;
    public static final int playlistContract = 29;
    public static final int portalViewModel = 43;
    public static final int post = 75;
    public static final int presenter = 86;
    public static final int primaryText = 83;
    public static final int products = 38;
    public static final int profile = 35;
    public static final int secondaryText = 30;
    public static final int selection = 44;
    public static final int sendInProgress = 18;
    public static final int signup = 34;
    public static final int signupButtonEnabled = 69;
    /**
     * signupEmailExists and signupButtonEnabled have their own ids, so the button's enabled state
     * refreshes only when signupButtonEnabled (69) is notified, not when this value changes.
     */
    public static final int signupEmailExists = 48;
    public static final int startRatio = 78;
    public static final int subscribeFragment = 27;
    public static final int subtitle = 88;
    public static final int subtitleText = 89;
    public static final int tab = 19;
    public static final int tabIcon = 12;
    public static final int tabTitle = 58;
    /**
     * text (17) and label (21) are distinct, so a binding listening for one ignores a notification
     * for the other.
     */
    public static final int text = 17;
    public static final int textColor = 66;
    public static final int theme = 46;
    public static final int tint = 20;
    public static final int title = 61;
    public static final int usernameViewModel = 15;
    public static final int validatedFields = 49;
    public static final int viewModel = 5;
    /**
     * Ids start at 1 after _all, and the highest is passwordRepeat at 91.
     */
    public static final int videoCollection = 1;
    public static final int viewState = 87;
    public static final int visibility = 23;
    public static final int visible = 3;
}
