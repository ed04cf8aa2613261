package com.lanlarix.android.player.ui.mediabrowserfragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lanlarix.android.player.R
import java.util.logging.Level
import unnamed.AlbumsTracksMediaBrowserFragmentArgs
import unnamed.AudioCollectionViewHolder
import unnamed.AudioContentViewHolder
import unnamed.ChannelWithColours
import unnamed.MediaBrowserFragment
import unnamed.OfflineFeedItemBinding
import unnamed.StringUtils
import unnamed.SwitchItemBinding
import androidx.lifecycle.Observer
import unnamed.TaggedLogger

/** Fragment that displays all the albums with their tracks in an expandable list. */
class AlbumsTracksMediaBrowserFragment : MediaBrowserFragment() {
    companion object {
        private val log = TaggedLogger(Level.WARNING, AlbumsTracksMediaBrowserFragment::class.java.simpleName)
    }

    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read the title and the contextual media id from the fragment arguments
        headerText = arguments?.let { AlbumsTracksMediaBrowserFragmentArgs.fromBundle(it).actionBarTitleText }
        contextualMediaId = arguments?.let { AlbumsTracksMediaBrowserFragmentArgs.fromBundle(it).contextualMediaId }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onRootViewInflated2(view: ViewGroup, inflater: LayoutInflater) {
        // The hero image is shown only in portrait. It is re-evaluated each time the root view is
        // inflated, so a rotation updates it.
        showHeroImage = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        expandableList = true
    }

    /**
     * Returns the runtime class of a throwaway adapter instance, which must match what
     * createBrowserAdapter builds.
     */
    override fun findListener(): Class<out BrowserAdapter<MediaBrowserCompat.MediaItem>> {
        return AlbumsTracksAdapter().javaClass
    }

    override fun createBrowserAdapter(context: Context): BrowserAdapter<MediaBrowserCompat.MediaItem> {
        return AlbumsTracksAdapter()
    }

    /** Clears the cached views */
    private fun clearViewCache() {
        viewCache?.clear()
    }

    /** Observes the playback data for a holder, replacing the observer that holder had before */
    private fun observePlayback(holder: Any, observer: Observer<ChannelWithColours>) {
        val cache = viewCache ?: HashMap<Any, Any>().also { viewCache = it }
        @Suppress("UNCHECKED_CAST")
        (cache.put(holder, observer) as? Observer<ChannelWithColours>)?.let { playbackLiveData.removeObserver(it) }
        playbackLiveData.observe(viewLifecycleOwner, observer)
    }

    /**
     * The empty view is meant for a flat list, so it stays hidden here even when there are no
     * items.
     */
    override fun setEmptyViewVisible(view: View, visible: Boolean) {
        // For expandable lists, we don't display the empty view which is for the listview
    }

    override fun updateTitle(): String {
        return "ArtistStream"
    }

    override fun shouldShowFavourites() = true

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_media_browser
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.layout_activity_main
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after super.onDestroyView so nothing cached can outlive the
        // destroyed views.
        clearViewCache()
    }

    /** Album tracks adapter for our album/track hierarchy list. This inherits the
     * [FilteredListAdapter] class. */
    inner class AlbumsTracksAdapter : FilteredListAdapter<MediaBrowserCompat.MediaItem>() {
        init {
            // Only browsable items, meaning albums that have children, pass the filter and become
            // groups.
            setItemFilter(BrowsableFilter())
        }

        override fun getCount(): Int {
            // The count follows the filtered list, so items that are not browsable are never
            // counted.
            return getFilteredCount()
        }

        override fun getGroupId(groupPosition: Int): Long {
            // Get the group using the group position and turn its album id into a long
            val group = getGroup(groupPosition) as MediaBrowserCompat.MediaItem
            val albumId = StringUtils.extractAlbumId(group.description.mediaId)
            if (log.isFineEnabled) {
                log.fineIfEnabled { "Album ID: $albumId" }
            }
            // return the negated id.
            return -albumId!!.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Get the child using the positions and turn its track id into a long
            val child = getChild(groupPosition, childPosition) as MediaBrowserCompat.MediaItem
            val trackId = StringUtils.extractTrackId(child.description.mediaId)
            if (log.isFineEnabled) {
                log.fineIfEnabled { "Track ID: $trackId" }
            }
            // return the negated id.
            return -trackId!!.toLong()
        }

        override fun getGroupView(groupItem: MediaBrowserCompat.MediaItem, groupPosition: Int, isExpanded: Boolean,
                                  convertView: View?, parent: ViewGroup?): View {
            // To know if we had an old view or was this a first time view get the view
            // for the parent and inflate a new one if its null
            val binding = (if (convertView == null) inflateAlbumBinding(parent)
            else (convertView.tag as AudioCollectionViewHolder).getBinding()) as SwitchItemBinding
            // Followed by setting the view
            val view = convertView ?: AudioCollectionViewHolder(binding).itemView

            val viewHolder = view.tag as AudioCollectionViewHolder
            // Bind the item once the colours are available
            observePlayback(viewHolder, Observer<ChannelWithColours> {
                viewHolder.bind(groupItem, it.colours,
                        getChildrenCount(groupPosition))
            })
            viewHolder.setGroupPosition(groupPosition)
            // Set the status of the expanded or not [viewHolder]
            viewHolder.setExpanded(isExpanded)
            // Toggling is driven by isExpanded as captured at bind time, not by the list's current
            // state. This only works if the list rebinds the group after expanding or collapsing
            // it.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(aTrack: View?) {
                    // Only acts when the parent is an ExpandableListView; any other parent makes
                    // the click do nothing.
                    val listView = parent as? ExpandableListView?
                    if (listView != null) {
                        if (isExpanded) {
                            if (log.isFineEnabled) {
                                log.fineIfEnabled { "Collapsing group at position $groupPosition..." }
                            }
                            listView.collapseGroup(groupPosition)
                        } else {
                            if (log.isFineEnabled) {
                                log.fineIfEnabled { "Expanding group at position $groupPosition..." }
                            }
                            listView.expandGroup(groupPosition)
                        }
                        // Lastly invert the state of the expanded
                        viewHolder.updateExpandIcon(!isExpanded)
                    }
                }
            })
            viewHolder.getBinding().executePendingBindings()
            return view
        }

        private fun inflateAlbumBinding(parent: ViewGroup?): ViewDataBinding {
            val layoutInflater = LayoutInflater.from(parent?.context)
            return DataBindingUtil.inflate(
                    layoutInflater,
                    R.layout.media_list_item_album,
                    parent,
                    false)
        }

        override fun getChildView(childItem: MediaBrowserCompat.MediaItem, groupPosition: Int,
                                  convertView: View?, parent: ViewGroup?): View {
            val binding = (if (convertView == null) inflateTrackBinding(parent)
            else (convertView.tag as AudioContentViewHolder).binding) as OfflineFeedItemBinding
            val view = convertView ?: AudioContentViewHolder(binding).itemView
            val viewHolder = view.tag as AudioContentViewHolder
            val group = getGroup(groupPosition) as MediaBrowserCompat.MediaItem
            // The album's offline-requested flag is passed to every track row, so a track shows as
            // offline when its album was requested even without its own flag. A missing extras
            // bundle or key counts as false.
            val groupOfflineRequested = group.description.extras?.getBoolean(
                    "MEDIADESCRIPTION_EXTRA_ALBUM_OFFLINE_REQUESTED") ?: false
            // Bind the item once the colours are available
            observePlayback(viewHolder, Observer<ChannelWithColours> {
                viewHolder.bind(childItem, it.colours,
                        groupOfflineRequested)
                // Pending bindings run inside the observer because the bind itself happens there.
                // Running them earlier would flush a binding with no item set.
                viewHolder.binding.executePendingBindings()
            })
            return view
        }

        private fun inflateTrackBinding(parent: ViewGroup?): ViewDataBinding {
            val layoutInflater = LayoutInflater.from(parent?.context)
            return DataBindingUtil.inflate(
                    layoutInflater,
                    R.layout.media_list_item_track,
                    parent,
                    false)
        }
        /** A filter used to test if an item should be included in the current filtered list */
        private inner class BrowsableFilter : ItemFilter<MediaBrowserCompat.MediaItem> {
            override fun accept(item: MediaBrowserCompat.MediaItem): Boolean {
                return isBrowsable(item)
            }

            private fun isBrowsable(item: MediaBrowserCompat.MediaItem): Boolean {
                return item.isBrowsable
            }
        }
    }
}
