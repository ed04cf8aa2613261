/*
 * Maps inflated layouts to their data-binding classes for the androidx data binding runtime. A
 * layout resource id is first turned into a small local number from 1 to 44 through layoutIds.
 * That number picks a switch case, which checks the root view's tag string and builds the matching
 * binding class, or throws when the tag does not fit. getLayoutId goes the other way, from a tag
 * string back to a resource id through LayoutTags, and convertBrIdToString turns binding variable
 * ids into names through InnerBrLookup. collectDependencies returns the base adapters mapper as
 * this mapper's only dependency.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. All three lookup tables are static, filled once in static initializers
 * when their class is first loaded, and never changed afterwards, so every instance shares them.
 */
public final class LayoutDataBinderMapper extends DataBinderMapper {
    /**
     * Turns a layout resource id into the local case number used by both switches below.
     * SparseIntArray.get returns 0 for an absent key, and 0 is never stored, so 0 means this
     * mapper does not handle the layout. The numbers must stay in step with the case labels:
     * renumbering an entry here without its case would send a layout to the wrong binding, or to
     * no case at all. 44 is only the initial capacity, matching the entry count.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(44);

    static {
        // Entries run in alphabetical order of layout name with consecutive numbers. A new layout
        // needs a number here, a case in getDataBinder and a tag entry in LayoutTags.
        layoutIds.put(R.layout.activity_login_signup, 1);
        layoutIds.put(R.layout.activity_subscribe, 2);
        layoutIds.put(R.layout.album_view_top, 3);
        layoutIds.put(R.layout.bundle_detail, 4);
        layoutIds.put(R.layout.categories_list, 5);
        layoutIds.put(R.layout.categories_list_item_horizontal, 6);
        layoutIds.put(R.layout.categories_list_item_vertical, 7);
        layoutIds.put(R.layout.categories_list_row, 8);
        layoutIds.put(R.layout.comment, 9);
        layoutIds.put(R.layout.comment_entry, 10);
        layoutIds.put(R.layout.content_collection_header, 11);
        layoutIds.put(R.layout.fragment_browse_list_grid, 12);
        layoutIds.put(R.layout.fragment_comment_entry, 13);
        layoutIds.put(R.layout.fragment_feed, 14);
        layoutIds.put(R.layout.fragment_feed_item_detail, 15);
        layoutIds.put(R.layout.fragment_homepage, 16);
        layoutIds.put(R.layout.fragment_info, 17);
        layoutIds.put(R.layout.fragment_list_artists, 18);
        layoutIds.put(R.layout.fragment_list_of_pages, 19);
        layoutIds.put(R.layout.fragment_login_signup, 20);
        layoutIds.put(R.layout.fragment_portal, 21);
        layoutIds.put(R.layout.fragment_tab_bundles, 22);
        layoutIds.put(R.layout.fragment_user_profile, 23);
        layoutIds.put(R.layout.home_carousel_list_item, 24);
        layoutIds.put(R.layout.iap_progress_dialog_fragment, 25);
        layoutIds.put(R.layout.include_post_bottom, 26);
        layoutIds.put(R.layout.include_post_top, 27);
        layoutIds.put(R.layout.include_video_error, 28);
        layoutIds.put(R.layout.item_bundle, 29);
        layoutIds.put(R.layout.item_bundle_payment_plan, 30);
        layoutIds.put(R.layout.item_home_primary_navigation, 31);
        layoutIds.put(R.layout.item_page, 32);
        layoutIds.put(R.layout.item_social_post, 33);
        layoutIds.put(R.layout.item_vip_post, 34);
        layoutIds.put(R.layout.media_list_footer_artists, 35);
        layoutIds.put(R.layout.media_list_item_album, 36);
        layoutIds.put(R.layout.media_list_item_artist, 37);
        layoutIds.put(R.layout.media_list_item_playlist_track, 38);
        layoutIds.put(R.layout.media_list_item_track, 39);
        layoutIds.put(R.layout.search_item_album, 40);
        layoutIds.put(R.layout.search_item_header, 41);
        layoutIds.put(R.layout.search_item_track, 42);
        layoutIds.put(R.layout.search_item_video, 43);
        // 44 is the highest local number in use, so a new entry would take 45 and would need a
        // matching case 45 in the switch.
        layoutIds.put(R.layout.video_collection_header, 44);
    }

    /**
     * Builds the binding for a single inflated root view. It returns null when layoutResID is not
     * in layoutIds. Every local number from 1 to 44 has a case that either returns or throws, so a
     * known layout never yields null.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutResID) {
        // For example, an unlisted layout id gives 0 here, skips the whole block and reaches the
        // final return null.
        final int localizedLayoutId = layoutIds.get(layoutResID);
        if (localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be handled here, so views of other
            // layouts never need a tag.
            final Object tag = view.getTag();
            // A known layout whose root has no tag cannot be matched to a variant, so it is
            // treated as an error rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with the exact strings for its layout and throws
            // IllegalArgumentException when none matches. A tag belonging to a different layout
            // therefore fails, even if that other layout is also known.
            switch (localizedLayoutId) {
                case 1: {
                    // equals is called on the literal, so the comparison works for a tag of any
                    // type; a tag that is not a String never matches and ends in the exception.
                    if ("layout/activity_login_signup_0".equals(tag)) {
                        return new ActivityLoginSignupBinding(component, view);
                    }
                    // The message names both the expected layout and the received tag, so the
                    // mismatch can be read from the exception alone.
                    throw new IllegalArgumentException("The tag for activity_login_signup is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_subscribe_0".equals(tag)) {
                        return new ActivitySubscribeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_subscribe is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/album_view_top_0".equals(tag)) {
                        return new ImageTextSwitchBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for album_view_top is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/bundle_detail_0".equals(tag)) {
                        return new SubscribeBundleBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bundle_detail is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/categories_list_0".equals(tag)) {
                        return new CategoryListRecyclerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for categories_list is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/categories_list_item_horizontal_0".equals(tag)) {
                        return new ItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for categories_list_item_horizontal is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/categories_list_item_vertical_0".equals(tag)) {
                        return new CategoriesListItemVerticalBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for categories_list_item_vertical is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/categories_list_row_0".equals(tag)) {
                        return new CategoriesListRowBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for categories_list_row is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/comment_0".equals(tag)) {
                        return new CommentItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for comment is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/comment_entry_0".equals(tag)) {
                        // This binding class takes an array of root views, so the single view is
                        // wrapped in a one-element array. The View[] overload below builds the
                        // same class from several roots.
                        return new CommentEntryBindingImpl(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for comment_entry is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/content_collection_header_0".equals(tag)) {
                        return new ContentCollectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_collection_header is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/fragment_browse_list_grid_0".equals(tag)) {
                        return new RepliesBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_browse_list_grid is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/fragment_comment_entry_0".equals(tag)) {
                        return new FeedItemDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_comment_entry is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/fragment_feed_0".equals(tag)) {
                        return new ArtistBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
                }
                case 15: {
                    // This layout has two tagged variants, one from the landscape resource folder
                    // and one from the default folder, and each builds a different binding class.
                    // The tag, not the resource id, decides which one is built.
                    if ("layout-land/fragment_feed_item_detail_0".equals(tag)) {
                        return new FeedItemScreenBinding(component, view);
                    }
                    if ("layout/fragment_feed_item_detail_0".equals(tag)) {
                        return new FeedItemPostBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_feed_item_detail is invalid. Received: " + tag);
                }
                case 16: {
                    // As in the previous case, the default and landscape tags build different
                    // binding classes for the same resource id.
                    if ("layout/fragment_homepage_0".equals(tag)) {
                        return new ProfileBinding(component, view);
                    }
                    if ("layout-land/fragment_homepage_0".equals(tag)) {
                        return new ProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_homepage is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/fragment_info_0".equals(tag)) {
                        return new ArtistInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
                }
                case 18: {
                    if ("layout/fragment_list_artists_0".equals(tag)) {
                        return new PagesListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_list_artists is invalid. Received: " + tag);
                }
                case 19: {
                    if ("layout/fragment_list_of_pages_0".equals(tag)) {
                        return new ListOfPagesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_list_of_pages is invalid. Received: " + tag);
                }
                case 20: {
                    if ("layout/fragment_login_signup_0".equals(tag)) {
                        return new LoginSignupFieldsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login_signup is invalid. Received: " + tag);
                }
                case 21: {
                    if ("layout/fragment_portal_0".equals(tag)) {
                        return new ListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_portal is invalid. Received: " + tag);
                }
                case 22: {
                    if ("layout/fragment_tab_bundles_0".equals(tag)) {
                        return new InAppBundlesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tab_bundles is invalid. Received: " + tag);
                }
                case 23: {
                    if ("layout/fragment_user_profile_0".equals(tag)) {
                        return new AccountFormBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
                }
                case 24: {
                    if ("layout/home_carousel_list_item_0".equals(tag)) {
                        return new ClickableItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for home_carousel_list_item is invalid. Received: " + tag);
                }
                case 25: {
                    if ("layout/iap_progress_dialog_fragment_0".equals(tag)) {
                        return new LoadingStatusBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for iap_progress_dialog_fragment is invalid. Received: " + tag);
                }
                case 26: {
                    if ("layout/include_post_bottom_0".equals(tag)) {
                        return new PostBottomBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_post_bottom is invalid. Received: " + tag);
                }
                case 27: {
                    if ("layout/include_post_top_0".equals(tag)) {
                        // As with comment_entry, this binding is built from a roots array, here
                        // holding only the one view.
                        return new FeedItemVideoBinding(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for include_post_top is invalid. Received: " + tag);
                }
                case 28: {
                    if ("layout/include_video_error_0".equals(tag)) {
                        return new IncludeVideoErrorBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for include_video_error is invalid. Received: " + tag);
                }
                case 29: {
                    if ("layout/item_bundle_0".equals(tag)) {
                        return new InAppBundleBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_bundle is invalid. Received: " + tag);
                }
                case 30: {
                    if ("layout/item_bundle_payment_plan_0".equals(tag)) {
                        return new SubscribeProductBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_bundle_payment_plan is invalid. Received: " + tag);
                }
                case 31: {
                    if ("layout/item_home_primary_navigation_0".equals(tag)) {
                        return new PurchaseButtonBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_home_primary_navigation is invalid. Received: " + tag);
                }
                case 32: {
                    if ("layout/item_page_0".equals(tag)) {
                        return new ListPageItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_page is invalid. Received: " + tag);
                }
                case 33: {
                    if ("layout/item_social_post_0".equals(tag)) {
                        return new SocialPostBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_social_post is invalid. Received: " + tag);
                }
                case 34: {
                    if ("layout/item_vip_post_0".equals(tag)) {
                        return new FeedItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_vip_post is invalid. Received: " + tag);
                }
                case 35: {
                    if ("layout/media_list_footer_artists_0".equals(tag)) {
                        return new ProfileItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for media_list_footer_artists is invalid. Received: " + tag);
                }
                case 36: {
                    if ("layout/media_list_item_album_0".equals(tag)) {
                        return new SettingsSwitchItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for media_list_item_album is invalid. Received: " + tag);
                }
                case 37: {
                    if ("layout/media_list_item_artist_0".equals(tag)) {
                        return new ClickableIconItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for media_list_item_artist is invalid. Received: " + tag);
                }
                case 38: {
                    if ("layout/media_list_item_playlist_track_0".equals(tag)) {
                        return new PlayerItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for media_list_item_playlist_track is invalid. Received: " + tag);
                }
                case 39: {
                    if ("layout/media_list_item_track_0".equals(tag)) {
                        return new OfflineFeedItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for media_list_item_track is invalid. Received: " + tag);
                }
                case 40: {
                    if ("layout/search_item_album_0".equals(tag)) {
                        return new CollectionYearItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for search_item_album is invalid. Received: " + tag);
                }
                case 41: {
                    if ("layout/search_item_header_0".equals(tag)) {
                        return new TextLabelBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for search_item_header is invalid. Received: " + tag);
                }
                case 42: {
                    if ("layout/search_item_track_0".equals(tag)) {
                        return new ContentItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for search_item_track is invalid. Received: " + tag);
                }
                case 43: {
                    if ("layout/search_item_video_0".equals(tag)) {
                        return new SearchItemVideoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for search_item_video is invalid. Received: " + tag);
                }
                case 44: {
                    if ("layout/video_collection_header_0".equals(tag)) {
                        return new VideoCollectionHeaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for video_collection_header is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutResID maps to 0, that is, when the layout is not listed in
        // layoutIds.
        return null;
    }

    /**
     * Builds a binding for a layout inflated as several root views. Only the two layouts whose
     * bindings take a roots array are handled here. Any other layout, known or not, yields null,
     * and so does a null or empty array.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutResID) {
        // Checked first so that views[0] below cannot fail on a null or empty array.
        if (views == null || views.length == 0) {
            return null;
        }
        // Uses the same local numbering as the single-view overload, so 10 and 27 here mean the
        // same layouts as there.
        final int localizedLayoutId = layoutIds.get(layoutResID);
        if (localizedLayoutId > 0) {
            // Only the first root's tag is checked; the other roots are passed to the binding
            // constructor without a check.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Other known layouts match no case and fall through to the null return, because the
            // switch has no default.
            switch (localizedLayoutId) {
                case 10: {
                    if ("layout/comment_entry_0".equals(tag)) {
                        return new CommentEntryBindingImpl(component, views);
                    }
                    throw new IllegalArgumentException("The tag for comment_entry is invalid. Received: " + tag);
                }
                case 27: {
                    if ("layout/include_post_top_0".equals(tag)) {
                        return new FeedItemVideoBinding(component, views);
                    }
                    throw new IllegalArgumentException("The tag for include_post_top is invalid. Received: " + tag);
                }
            }
        }
        // Reached for an unknown layout, and also for any known layout other than comment_entry or
        // include_post_top.
        return null;
    }

    /**
     * Reverses the tag naming: returns the layout resource id for a tag string, or 0 for a null or
     * unknown tag. For example, the default and landscape tags of fragment_homepage both return
     * the same resource id.
     */
    @Override
    public final int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The map holds boxed Integers. Checking for null before unboxing keeps an unknown tag
        // from raising a NullPointerException.
        final Integer tmpVal = LayoutTags.layoutIdsByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns a new list on each call, holding one freshly created base adapters mapper.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Looks up the name for a binding variable id in InnerBrLookup; nothing is computed.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id with no entry, so unused ids such as 16 or 37
        // give null rather than a name.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Holder for the binding variable names. Its table is filled when this nested class is first
     * loaded, which happens on the first convertBrIdToString call rather than when the outer class
     * loads.
     */
    private static class InnerBrLookup {
        /**
         * Keys are binding variable ids and values are their names. The ids have gaps that are
         * never assigned, and 80 is only the starting capacity.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(80);

        static {
            // Id 0 is the data binding library's _all id, used when every property of an
            // observable object has changed.
            sKeys.put(0, "_all");
            sKeys.put(1, "videoCollection");
            sKeys.put(2, "item");
            sKeys.put(3, "visible");
            sKeys.put(4, "platformMarketing");
            sKeys.put(5, "viewModel");
            sKeys.put(6, "caption");
            sKeys.put(7, "enabled");
            sKeys.put(8, "bundlesEnabled");
            sKeys.put(9, "handler");
            sKeys.put(10, "analytics");
            sKeys.put(11, "password");
            sKeys.put(12, "tabIcon");
            sKeys.put(13, "gridContext");
            sKeys.put(14, "feedItem");
            sKeys.put(15, "usernameViewModel");
            // There is no entry for 16, so a lookup for it returns null.
            sKeys.put(17, "text");
            sKeys.put(18, "sendInProgress");
            sKeys.put(19, "tab");
            sKeys.put(20, "tint");
            sKeys.put(21, "label");
            sKeys.put(22, "clickHandler");
            sKeys.put(23, "visibility");
            sKeys.put(24, "detail");
            sKeys.put(25, "description");
            sKeys.put(26, "otherBundles");
            sKeys.put(27, "subscribeFragment");
            sKeys.put(28, "entry");
            sKeys.put(29, "playlistContract");
            sKeys.put(30, "secondaryText");
            sKeys.put(31, "eulas");
            sKeys.put(32, "contentCollection");
            sKeys.put(33, "eulaText");
            sKeys.put(34, "signup");
            sKeys.put(35, "profile");
            sKeys.put(36, "commentText");
            sKeys.put(38, "products");
            sKeys.put(39, "commentsAdapter");
            sKeys.put(40, "loading");
            sKeys.put(42, "backgroundImageUrl");
            sKeys.put(43, "portalViewModel");
            sKeys.put(44, "selection");
            sKeys.put(45, "items");
            sKeys.put(46, "theme");
            sKeys.put(48, "signupEmailExists");
            sKeys.put(49, "validatedFields");
            sKeys.put(51, "percent");
            sKeys.put(52, "artist");
            sKeys.put(53, "endRatio");
            sKeys.put(54, "commentBlocked");
            sKeys.put(57, "iconRes");
            sKeys.put(58, "tabTitle");
            sKeys.put(59, "headline");
            sKeys.put(60, "image");
            sKeys.put(61, "title");
            sKeys.put(62, "channelMarketing");
            sKeys.put(65, "active");
            sKeys.put(66, "textColor");
            sKeys.put(69, "signupButtonEnabled");
            sKeys.put(70, "categoryItems");
            sKeys.put(71, "content");
            sKeys.put(72, "email");
            sKeys.put(73, "bundles");
            sKeys.put(74, "bundleFragment");
            sKeys.put(75, "post");
            sKeys.put(76, "collection");
            sKeys.put(77, "listener");
            sKeys.put(78, "startRatio");
            sKeys.put(80, "carouselItem");
            sKeys.put(81, "fragment");
            sKeys.put(82, "clickListener");
            sKeys.put(83, "primaryText");
            sKeys.put(84, "imageUri");
            sKeys.put(85, "bundleRepository");
            sKeys.put(86, "presenter");
            sKeys.put(87, "viewState");
            sKeys.put(88, "subtitle");
            sKeys.put(89, "subtitleText");
            sKeys.put(90, "comment");
            sKeys.put(91, "passwordRepeat");
        }
    }

    /**
     * Tag-to-resource-id table read by getLayoutId. Like InnerBrLookup, it is loaded on first use
     * rather than together with the outer class.
     */
    static final class LayoutTags {
        /**
         * Each key is a resource folder, a slash, the layout name and the suffix _0. A layout with
         * more than one folder variant gets one key per variant, and all of them map to the same
         * resource id.
         */
        static final HashMap<String, Integer> layoutIdsByTag = new HashMap<>(46);

        static {
            layoutIdsByTag.put("layout/activity_login_signup_0", R.layout.activity_login_signup);
            layoutIdsByTag.put("layout/activity_subscribe_0", R.layout.activity_subscribe);
            layoutIdsByTag.put("layout/album_view_top_0", R.layout.album_view_top);
            layoutIdsByTag.put("layout/bundle_detail_0", R.layout.bundle_detail);
            layoutIdsByTag.put("layout/categories_list_0", R.layout.categories_list);
            layoutIdsByTag.put("layout/categories_list_item_horizontal_0", R.layout.categories_list_item_horizontal);
            layoutIdsByTag.put("layout/categories_list_item_vertical_0", R.layout.categories_list_item_vertical);
            layoutIdsByTag.put("layout/categories_list_row_0", R.layout.categories_list_row);
            layoutIdsByTag.put("layout/comment_0", R.layout.comment);
            layoutIdsByTag.put("layout/comment_entry_0", R.layout.comment_entry);
            layoutIdsByTag.put("layout/content_collection_header_0", R.layout.content_collection_header);
            layoutIdsByTag.put("layout/fragment_browse_list_grid_0", R.layout.fragment_browse_list_grid);
            layoutIdsByTag.put("layout/fragment_comment_entry_0", R.layout.fragment_comment_entry);
            layoutIdsByTag.put("layout/fragment_feed_0", R.layout.fragment_feed);
            // Both variants of fragment_feed_item_detail map to one resource id, so getLayoutId
            // cannot tell them apart. Only getDataBinder separates them, by building different
            // binding classes.
            layoutIdsByTag.put("layout-land/fragment_feed_item_detail_0", R.layout.fragment_feed_item_detail);
            layoutIdsByTag.put("layout/fragment_feed_item_detail_0", R.layout.fragment_feed_item_detail);
            // The same holds for fragment_homepage: two tags, one resource id.
            layoutIdsByTag.put("layout/fragment_homepage_0", R.layout.fragment_homepage);
            layoutIdsByTag.put("layout-land/fragment_homepage_0", R.layout.fragment_homepage);
            layoutIdsByTag.put("layout/fragment_info_0", R.layout.fragment_info);
            layoutIdsByTag.put("layout/fragment_list_artists_0", R.layout.fragment_list_artists);
            layoutIdsByTag.put("layout/fragment_list_of_pages_0", R.layout.fragment_list_of_pages);
            layoutIdsByTag.put("layout/fragment_login_signup_0", R.layout.fragment_login_signup);
            layoutIdsByTag.put("layout/fragment_portal_0", R.layout.fragment_portal);
            layoutIdsByTag.put("layout/fragment_tab_bundles_0", R.layout.fragment_tab_bundles);
            layoutIdsByTag.put("layout/fragment_user_profile_0", R.layout.fragment_user_profile);
            layoutIdsByTag.put("layout/home_carousel_list_item_0", R.layout.home_carousel_list_item);
            layoutIdsByTag.put("layout/iap_progress_dialog_fragment_0", R.layout.iap_progress_dialog_fragment);
            layoutIdsByTag.put("layout/include_post_bottom_0", R.layout.include_post_bottom);
            layoutIdsByTag.put("layout/include_post_top_0", R.layout.include_post_top);
            layoutIdsByTag.put("layout/include_video_error_0", R.layout.include_video_error);
            layoutIdsByTag.put("layout/item_bundle_0", R.layout.item_bundle);
            layoutIdsByTag.put("layout/item_bundle_payment_plan_0", R.layout.item_bundle_payment_plan);
            layoutIdsByTag.put("layout/item_home_primary_navigation_0", R.layout.item_home_primary_navigation);
            layoutIdsByTag.put("layout/item_page_0", R.layout.item_page);
            layoutIdsByTag.put("layout/item_social_post_0", R.layout.item_social_post);
            layoutIdsByTag.put("layout/item_vip_post_0", R.layout.item_vip_post);
            layoutIdsByTag.put("layout/media_list_footer_artists_0", R.layout.media_list_footer_artists);
            layoutIdsByTag.put("layout/media_list_item_album_0", R.layout.media_list_item_album);
            layoutIdsByTag.put("layout/media_list_item_artist_0", R.layout.media_list_item_artist);
            layoutIdsByTag.put("layout/media_list_item_playlist_track_0", R.layout.media_list_item_playlist_track);
            layoutIdsByTag.put("layout/media_list_item_track_0", R.layout.media_list_item_track);
            layoutIdsByTag.put("layout/search_item_album_0", R.layout.search_item_album);
            layoutIdsByTag.put("layout/search_item_header_0", R.layout.search_item_header);
            layoutIdsByTag.put("layout/search_item_track_0", R.layout.search_item_track);
            layoutIdsByTag.put("layout/search_item_video_0", R.layout.search_item_video);
            layoutIdsByTag.put("layout/video_collection_header_0", R.layout.video_collection_header);
        }
    }
}
