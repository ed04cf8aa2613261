/*
 * Builds the navigation tabs and the carousel of recent collections for one channel screen from
 * the local database, and publishes them through LiveData. updateChannel starts both loads: each
 * query is wrapped in a Callable, runs on the IO scheduler, and hands its list on the main thread
 * to a private MutableLiveData source. Each public MediatorLiveData mirrors its source, skipping
 * nulls. Separately, a subscription to the application's sync state recomputes each carousel
 * item's selected flag once bundles are fetched, then flips readyState to true. onCleared ends
 * that subscription.
 */
package unnamed

import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.Navigation
import com.lanlarix.android.player.LanlaRixPlayerApplication
import com.lanlarix.android.player.R
import com.lanlarix.kit.database.model.Artist
import com.lanlarix.kit.database.model.Content.MediaType
import com.lanlarix.kit.database.model.ContentCollection
import com.lanlarix.kit.database.model.ContentTab
import com.lanlarix.kit.database.model.VideoCollection
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ChannelNavViewModel(application: LanlaRixPlayerApplication)
    : BaseViewModel(application) {

    private var channel: Artist? = null
    private var colours: ArtistColours? = null
    var title: String? = null
    var subtitle: String? = null
    /**
     * channel is still null while fields initialise, so this starts as null and is only filled in
     * by updateChannel.
     */
    var backgroundImageUrl: String? = channel?.backgroundImageURLString
        private set
    /**
     * Gives the DAOs for both query callables, so it is used from the IO thread.
     */
    private val bundleStore = application.connectionSource

    /**
     * Filled from navItemsSource through addSource, and also set directly by updateChannel.
     */
    val navItems = MediatorLiveData<List<ChannelContentTab>>()
    val carouselItems = MediatorLiveData<List<CarouselItem>>()
    val pendingCarouselItems = MediatorLiveData<List<CarouselItem>>()
    /**
     * Stays false until the first FETCHED_BUNDLES stage arrives from the sync subject.
     */
    val readyState = ObservableField(false)

    private val navItemsSource = MutableLiveData<List<ChannelContentTab>>()
    private val carouselSource = MutableLiveData<List<CarouselItem>>()
    private var syncSubscription: Subscription? = null

    init {
        // The subscription is kept so onCleared can end it. Events are handled on the main thread
        // because loadCarouselArtwork reads the carousel LiveData value. Every stage other than
        // FETCHED_BUNDLES is ignored.
        syncSubscription = application.syncStateSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it) {
                    SyncManager.SyncStage.FETCHED_BUNDLES -> {
                        loadCarouselArtwork()
                    }
                    else -> {
                    }
                }
            },
            {
                if (LOG.isSevereEnabled) {
                    LOG.severe("Error observing application.syncUpdateBehaviorSubject", it)
                }
            })

        // Null values are not forwarded, so each mediator keeps its last non-null list.
        navItems.addSource(navItemsSource) { if (it != null) navItems.setValue(it) }
        carouselItems.addSource(carouselSource) { if (it != null) carouselItems.setValue(it) }
    }

    /**
     * Runs inside loadNavItems on the IO thread. It reads the channel's ContentTab rows in
     * ascending sortOrder, and then appends an optional list tab from the application config. An
     * SQLException is only logged, and the list built up to that point is still returned, possibly
     * empty. Any other exception reaches the subscriber's error handler.
     */
    private fun buildNavItemsQuery(channel: Artist,
                                   colours: ArtistColours): Callable<List<ChannelContentTab>> {
        return Callable<List<ChannelContentTab>> {
            val result = mutableListOf<ChannelContentTab>()
            try {
                val tabsDao = bundleStore.getDao(ContentTab::class.java)
                val tabQuery = tabsDao.queryBuilder()
                tabQuery.orderBy("sortOrder", true)
                        .where().eq("channelId", channel.id)
                val tabs = tabQuery.query()

                // A channel with no ContentTab rows gets tabs built from its content flags
                // instead.
                if (tabs.isNullOrEmpty()) {
                    result.addAll(defaultNavItems(channel, colours))
                }
                else {
                    result.addAll(navItemsFromTabs(channel, colours, tabs))
                }

                // populate the List tab based on config
                val application = getApplication<LanlaRixPlayerApplication>()
                // A null channel id throws here. This is outside the SQLException catch, so
                // navItemsSource keeps its old value.
                val channelTabs = application.getTabs(channel.id!!)
                if (channelTabs != null) {
                    // If the channel's tabs exist but none has type LIST, no list tab is added.
                    val listTab = channelTabs.firstOrNull { it.type.name == "LIST" }
                    if (listTab != null) {
                        // The list tab has no media type, and its title comes from the config
                        // entry.
                        result.add(ChannelContentTab(application, channel, colours, null,
                            listTab.title))
                    }
                }
            }
            catch (ex: SQLException) {
                if (LOG.isSevereEnabled) {
                    LOG.severe("callPrimaryNavItems()", ex)
                }
            }
            result
        }
    }

    /**
     * Adds tabs in a fixed order (audio, video, article), each only when the matching flag is set.
     * For example, a channel with streaming and articles but no videos gets two tabs: audio, then
     * article. A channel with no flags gets an empty list.
     */
    private fun defaultNavItems(
        channel: Artist,
        colours: ArtistColours): MutableList<ChannelContentTab> {

        val navItems = mutableListOf<ChannelContentTab>()
        val application = getApplication<LanlaRixPlayerApplication>()

        if (channel.hasStreamEnabled) {
            val itemMediaType = MediaType.AUDIO
            val itemTitle =
                    application.resources.getString(R.string.navigation_default_title_audio)
            navItems.add(ChannelContentTab(application, channel, colours, itemMediaType, itemTitle))
        }

        if (channel.hasVideos) {
            val itemMediaType = MediaType.VIDEO
            val itemTitle =
                    application.resources.getString(R.string.navigation_default_title_video)
            navItems.add(ChannelContentTab(application, channel, colours, itemMediaType, itemTitle))
        }

        if (channel.hasArticle) {
            val itemMediaType = MediaType.ARTICLE
            val itemTitle =
                    application.resources.getString(R.string.navigation_default_title_article)
            navItems.add(ChannelContentTab(application, channel, colours, itemMediaType, itemTitle))
        }
        return navItems
    }

    /**
     * Maps the labels "Audio", "Video" and "Articles" to media types, and drops a tab when the
     * channel lacks that kind of content. Any other label gives a null media type. Such a tab is
     * skipped in portal mode and kept, untyped, otherwise.
     */
    private fun navItemsFromTabs(channel: Artist,
                                 colours: ArtistColours,
                                 tabs: MutableList<ContentTab>): MutableList<ChannelContentTab> {

        val navItems = mutableListOf<ChannelContentTab>()
        val application = getApplication<LanlaRixPlayerApplication>()

        tabs.forEach forEach@{

            val mt = when (it.label) {
                "Audio" -> {
                    if (!channel.hasStreamEnabled) return@forEach
                    MediaType.AUDIO.name
                }
                "Video" -> {
                    if (!channel.hasVideos) return@forEach
                    MediaType.VIDEO.name
                }
                "Articles" -> {
                    if (!channel.hasArticle) return@forEach
                    MediaType.ARTICLE.name
                }
                else -> {
                    null
                }
            }

            if (mt == null && application.isPortal) {
                // don't create tab
                return@forEach
            }

            // Turns the enum name back into the same MediaType, and leaves null as null.
            val mediaType = mt?.let {MediaType.valueOf(it)}

            // fall back to the label when the title is blank
            val tabTitle = if (it.title?.trim().isNullOrEmpty()) it.label!! else it.title!!
            navItems.add(ChannelContentTab(application, channel,
                colours, mediaType, tabTitle))
        }

        return navItems
    }

    /**
     * Loads up to 10 content collections and up to 10 video collections for the artist, newest
     * first, and merges them into at most 10 items. Content collections store seconds and video
     * collections store milliseconds, so only the first set is multiplied by 1000. An SQLException
     * here is not caught, so it goes to loadCarouselItems' error handler.
     */
    private fun buildCarouselQuery(currentChannel: Artist,
                                   colours: ArtistColours):
            Callable<List<CarouselItem>> {

        return Callable<List<CarouselItem>> {
            val contentCollectionDao = bundleStore.getDao(ContentCollection::class.java)
            val contentCollectionQuery = contentCollectionDao.queryBuilder()
            contentCollectionQuery.orderBy("createdAtSeconds", false)
                    .limit(10)
                    .where().eq("artistId", currentChannel.id)
            val contentCollections = contentCollectionQuery.query()

            val videoCollectionDao = bundleStore.getDao(VideoCollection::class.java)
            val videoCollectionQuery = videoCollectionDao.queryBuilder()
            videoCollectionQuery.orderBy("createdAt", false)
                    .limit(10)
                    .where().eq("artistId", currentChannel.id)
            val videoCollections = videoCollectionQuery.query()

            val result = mutableListOf<CarouselItem>()
            contentCollections
                    .forEach {
                        // The pattern uses hh, a 12-hour clock with no AM/PM marker. A null
                        // createdAtSeconds gives a null subtitle and a null timestamp.
                        val subtitle = it.createdAtSeconds?.let {
                            SimpleDateFormat("dd MMM yyyy 'at' hh:mm", Locale.getDefault())
                                    .format(Date(it *1000))
                        }
                        result.add(CarouselItem(
                                    it.id,
                                    it.artistId,
                                    it.title,
                                    subtitle,
                                    it.createdAtSeconds?.let { it * 1000 },
                                    it.imageUrl,
                                    it.contentType,
                                    it.atLeastOneContentOnBundles(),
                                colours))
                    }

            videoCollections
                    .forEach {
                        val subtitle = it.createdAt?.let {
                            SimpleDateFormat("dd MMM yyyy 'at' hh:mm", Locale.getDefault())
                                    .format(Date(it))
                        }
                        // Video items always get the char 'V' as their content type, rather than a
                        // value read from the row.
                        result.add(CarouselItem(
                                it.id,
                                it.artistId,
                                it.title,
                                subtitle,
                                it.createdAt,
                                it.imageUrl,
                                'V',
                            it.atLeastOneVideoOnBundles, colours))
                    }

            // The comparator compares b to a, so newest comes first. compareValues puts null
            // before any value, so items with a null timestamp sort last. For example, timestamps
            // 5000, null and 9000 end up as 9000, 5000, null.
            if (result.size > 1) {
                result.sortWith(Comparator<CarouselItem> {
                    a, b -> compareValues(b.timestamp, a.timestamp) })
            }

            // Truncate list to the most recent 10 items
            val limitedResult = if (result.size >= 10) result.subList(0, 10) else result
            // With 10 content and 7 video rows, 17 items are merged and only the 10 newest get a
            // flag here. isPlayAllowed is called statically, and a null artistId throws.
            limitedResult.forEach { it.selected = LanlaRixPlayerApplication.isPlayAllowed(
                    it.artistId!!, it.atLeastOneContentOnBundles) }
            limitedResult
        }
    }

    /**
     * Returns navItemsSource at once; the new list arrives later through setValue. If the channel
     * or colours are null, no query starts and the source is returned unchanged.
     */
    private fun loadNavItems(currentChannel: Artist?, colours: ArtistColours?): MutableLiveData<List<ChannelContentTab>> {
        if (currentChannel == null || colours == null) {
            return navItemsSource
        }

        if (LOG.isFineEnabled) {
            // message is assembled but not emitted
            StringBuilder("Getting nav items for ").append(currentChannel.name)
        }

        // This subscription is not stored, so it is independent of syncSubscription.
        Observable.fromCallable(buildNavItemsQuery(currentChannel, colours))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (LOG.isFineEnabled) {
                        StringBuilder("returning ").append(it.size).append(" navigation items")
                    }
                    // Setting the source on the main thread triggers the addSource callback, which
                    // copies the list into navItems.
                    navItemsSource.setValue(it)
                },
                {
                    if (LOG.isSevereEnabled) {
                        LOG.severe("Error getting PrimaryNavigationItems", it)
                    }
                }
            )
        return navItemsSource
    }

    private fun loadCarouselItems(currentChannel: Artist?,
                          colours: ArtistColours?):
            MutableLiveData<List<CarouselItem>> {

        if (currentChannel == null || colours == null) {
            return carouselSource
        }

        // Same flow as the nav items: an IO query, then main-thread delivery into carouselSource,
        // which updates carouselItems through the mediator.
        Observable.fromCallable(buildCarouselQuery(currentChannel, colours))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (LOG.isFineEnabled) {
                        StringBuilder("returning ").append(it.size).append(" (new) carousel items")
                    }
                    carouselSource.setValue(it)
                },
                {
                    if (LOG.isSevereEnabled) {
                        LOG.severe("Error getting 'New' CarouselItems", it)
                    }
                }
            )
        return carouselSource
    }

    /**
     * Rewrites selected on the carousel items already shown, using the application's
     * isContentAllowed. The list is changed in place without setValue, so LiveData observers get
     * no new dispatch. The readyState change is what notifies bound views. With no carousel loaded
     * yet, only readyState is set.
     */
    private fun loadCarouselArtwork() {
        carouselItems.getValue()?.let {
            items -> items.forEach { it.selected =
            getApplication<LanlaRixPlayerApplication>().isContentAllowed(
                        it.artistId!!, it.atLeastOneContentOnBundles)}
        }
        readyState.set(true)
    }

    override fun onCleared() {
        // Ends only the sync-state subscription made in init.
        syncSubscription?.unsubscribe()
        super.onCleared()
    }

    /**
     * The getValue calls return each source's last completed list, which may belong to the
     * previous channel, and push it into the mediators right away. The queries just started will
     * then overwrite it. The queries use the parameters, so storing channel and colours after them
     * does not change what is loaded.
     */
    fun updateChannel(currentChannel: Artist, currentColours: ArtistColours) {
        loadNavItems(currentChannel, currentColours).getValue()?.let {navItems.setValue(it)}
        loadCarouselItems(currentChannel, currentColours).getValue()?.let {carouselItems.setValue(it)}
        channel = currentChannel
        colours = currentColours
        backgroundImageUrl = currentChannel.backgroundImageURLString
    }

    /**
     * One carousel card. Everything is fixed at construction except selected, which is set after
     * loading and again after a sync.
     */
    class CarouselItem(
            private val id: Int?,
            val artistId: Int?,
            val title: String?,
            val subtitle: String?,
            val timestamp: Long?,
            val imageUrl: String?,
            val contentType: Char?,
            val atLeastOneContentOnBundles: Collection<String>,
            val colours: ArtistColours) {

        /**
         * Stays null until buildCarouselQuery or loadCarouselArtwork assigns it.
         */
        var selected: Boolean? = null

        /**
         * Picks a collection marker from the content type, builds a media id route, and navigates
         * with the matching action. An unknown content type returns before any navigation. A null
         * title or id throws.
         */
        fun onClick(v: View) {

            val collectionType = when (contentType) {
                MediaType.AUDIO.charType -> "__ALBUM__"
                MediaType.VIDEO.charType -> "__VIDEOS_FOR_VIDEOCOLLECTION__"
                MediaType.ARTICLE.charType -> "__ARTICLES_FOR_COLLECTION__"
                else -> null
            }



            // A null artistId or id becomes the text "null" here, because Kotlin's toString on a
            // nullable value does that.
            val route = StringUtils.createMediaId(
                null,
                "__ARTIST__",
                artistId.toString(),
                collectionType,
                id.toString())

            // The article and video actions also pass the GRID view mode; the audio action does
            // not.
            val action = when(contentType) {
                MediaType.ARTICLE.charType ->
                    HomeNavigationActions.contentAction(
                            title!!,
                            route,
                            id!!,
                            GridListSwitchableBrowserFragment.ViewMode.GRID.toString())

                MediaType.AUDIO.charType -> HomeNavigationActions.audioCollectionAction(
                        title!!,
                        route,
                        id!!)

                MediaType.VIDEO.charType -> HomeNavigationActions.videosAction(
                        title!!,
                        route,
                        id!!,
                        GridListSwitchableBrowserFragment.ViewMode.GRID.toString())
                else -> {
                    return
                }
            }
            Navigation.findNavController(v).navigate(action)
        }

        override fun toString(): String {
            // super.toString gives the class name and identity hash, so two equal items still
            // print differently.
            return "${super.toString()} - $title, $subtitle, $imageUrl, $contentType"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CarouselItem) return false
            // selected is part of equality, so two items that differ only in that flag are not
            // equal.
            return this.id == other.id &&
                    this.artistId == other.artistId &&
                    this.title == other.title &&
                    this.subtitle == other.subtitle &&
                    this.timestamp == other.timestamp &&
                    this.imageUrl == other.imageUrl &&
                    this.contentType == other.contentType &&
                    this.atLeastOneContentOnBundles == other.atLeastOneContentOnBundles &&
                    this.selected == other.selected &&
                    this.colours == other.colours
        }

        /**
         * Combines the same fields as equals, with a 31 multiplier and 0 for nulls, which keeps it
         * consistent with equals. Because selected is included, changing it changes the hash.
         */
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (artistId?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (subtitle?.hashCode() ?: 0)
            result = 31 * result + (timestamp?.hashCode() ?: 0)
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (contentType?.hashCode() ?: 0)
            result = 31 * result + atLeastOneContentOnBundles.hashCode()
            result = 31 * result + (selected?.hashCode() ?: 0)
            result = 31 * result + colours.hashCode()
            return result
        }
    }

    companion object {
        /**
         * The log tag is the class's simple name.
         */
        private val LOG = TaggedLogger(ChannelNavViewModel::class.java.simpleName)
    }
}
