/*
 * Binds a media item to one row of a collapsible list, filling a track layout or an album layout
 * depending on the binding's type, and keeps the row's offline switch in step with the item's
 * extras. bind keeps the item weakly, picks colours, and works out playability and the offline
 * flag from the extras. It then fills the layout and, for playable rows only, syncs and tints the
 * switch. When the user flips the switch, the listener finds the tagged row, may stop on a failed
 * access check, then expands the group, sends a custom action to the media controller and records
 * the flag through MusicService.
 */
package unnamed

import com.lanlarix.android.player.R
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.lanlarix.android.player.MusicService
import com.lanlarix.android.player.LanlaRixPlayerApplication
import java.lang.ref.WeakReference
import java.util.logging.Level

class AudioCollectionViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
    /**
     * Held weakly so the row does not keep the item alive; once it is collected, every later read
     * yields a null media id and updateOffline sends nothing.
     */
    private var mediaItemRef: WeakReference<MediaBrowserCompat.MediaItem>? = null
    private var colours: ArtistColours? = null
    /**
     * All four state fields stay null until bind or the setters run; readers test them with ==
     * true or != null rather than assuming a value.
     */
    private var playable: Boolean? = null
    private var offlineRequested: Boolean? = null
    private var groupPosition: Int? = null
    private var expanded: Boolean? = null

    init {
        // getParentGroup finds the row by walking up from the switch to the first ViewGroup whose
        // tag is a holder, so this tag must be set before any toggle.
        itemView.tag = this
    }

    fun getBinding() = binding

    fun setGroupPosition(position: Int?) {
        groupPosition = position
    }

    /**
     * Only records the state; the icon is not rotated until updateExpandIcon runs.
     */
    fun setExpanded(expanded: Boolean?) {
        if (this.expanded != expanded) {
            this.expanded = expanded
        }
    }

    fun bind(mediaItem: MediaBrowserCompat.MediaItem,
             artistColours: ArtistColours,
             position: Int? = null) {
        mediaItemRef = WeakReference(mediaItem)

        val descriptionExtras = mediaItem.description.extras
        // A missing or zero colour falls back to the caller's artistColours, so an extra of 0
        // gives the same colours as no extra at all.
        val colourInt = descriptionExtras?.getInt(
                "MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_INT")
        colours = if (colourInt == null || colourInt == 0) {
            artistColours
        } else {
            ArtistColours.getOrCreateForColour(colourInt, binding.root.context)
        }
        // bind requires a media id from which a channel id can be parsed, since a null result
        // throws at the !! below; news items are never playable, even on paid channels.
        val channelID = StringUtils.parseChannelId(mediaItem.description.mediaId)
        val isNews = descriptionExtras
                ?.getBoolean("MEDIADESCRIPTION_EXTRA_IS_NEWS")
                ?: false
        playable =
                LanlaRixPlayerApplication.getInstance().isPaidContent(channelID!!) && !isNews
        // Stays null when there are no extras, which syncOfflineSwitch treats the same as false.
        offlineRequested = descriptionExtras?.getBoolean(
                "MEDIADESCRIPTION_EXTRA_ALBUM_OFFLINE_REQUESTED")

        // Any other binding type gets no fields filled, but its switch is still synced when the
        // item is playable.
        when (binding) {
            is ImageTextSwitchBinding -> bindTrack(binding, mediaItem)
            is SwitchItemBinding -> bindAlbum(binding, mediaItem, position)
        }

        // Refresh display for status.
        if (playable == true) {
            // Needs colours with a highlight colour, because applyColours dereferences it with !!.
            updateOfflineSwitch()
        }
    }

    fun updateExpandIcon(explicitExpandState: Boolean) {
        if (this.expanded != explicitExpandState) {
            this.expanded = explicitExpandState
        }
        itemView.findViewById<ImageView>(R.id.expandableIcon).apply {
            // Cannot be null here, because the branch above either assigned the argument or found
            // it already equal; 0 degrees means expanded and 180 means collapsed.
            rotation = if (expanded!!) 0f else 180f
        }
    }

    private fun bindTrack(binding: ImageTextSwitchBinding, mediaItem: MediaBrowserCompat.MediaItem) {
        binding.setTint(colours?.highlightColour)
        binding.setSwitchState(colours?.primaryColour)
        binding.setImageUri(mediaItem.description.iconUri)
        binding.setCaption(mediaItem.description.title)
        // Rows that are not playable are hidden entirely rather than shown disabled.
        binding.setVisibility(if (playable == true) {
            View.VISIBLE
        } else {
            View.GONE
        })
    }

    private fun bindAlbum(binding: SwitchItemBinding,
                          mediaItem: MediaBrowserCompat.MediaItem,
                          position: Int? = null) {
        binding.setIconRes(colours?.highlightColour)
        // When no position is passed, Kotlin's toString on the null Int shows the text "null".
        binding.captionView.text = position.toString()
        binding.subtitleView.text = mediaItem.description.subtitle
        binding.setBadge(colours?.primaryColour)
        binding.setImageUri(mediaItem.description.iconUri)
        binding.setTitle(mediaItem.description.title)
        binding.setVisibility(if (playable == true) {
            View.VISIBLE
        } else {
            View.GONE
        })
    }

    /**
     * The cast needs the switch to sit under a view tagged with a holder, otherwise it throws; the
     * offline update then goes to that row's holder, which may differ from this one.
     */
    private val offlineToggleListener = OnCheckedChangeListener { buttonView, isChecked ->
        val parentGroup = getParentGroup(buttonView)
        val audioCollectionVH = parentGroup?.tag as AudioCollectionViewHolder
        if (isChecked) {
            // Only switching on is checked for access; switching off goes straight to the update
            // below.
            val channelID = StringUtils.parseChannelId(mediaItemRef?.get()?.description?.mediaId)
            if (channelID != null) {
                val application = LanlaRixPlayerApplication.getInstance()
                // The colours must be bound before access is checked.
                colours?.primaryColourString!!
                val contentAccessType =
                        application.getContentAccessType(
                                buttonView,
                                channelID)
                // A null access type ends the handler with the switch left on, no offline request
                // sent and no tint applied.
                if (contentAccessType == null) {
                    if (logger.isFineEnabled()) {
                        logger.fine(
                                "User not logged in / subscribed to a paid bundle on channel $channelID. " +
                                        "Launching login activity...")
                    }
                    return@OnCheckedChangeListener
                }
            }
            if (logger.isFineEnabled()) {
                logger.fine("User checked offline.")
            }
        }
        audioCollectionVH.updateOffline(parentGroup!!, isChecked)
        val toggle = parentGroup.findViewById<SwitchCompat>(R.id.offline)
        toggle.applyColours(isChecked)
    }

    /**
     * Reads the offlineRequested value stored by the last bind, sets the switch from it, then
     * tints for the resulting state.
     */
    private fun updateOfflineSwitch() {
        val toggle = itemView.findViewById<SwitchCompat>(R.id.offline)
        toggle.syncOfflineSwitch()
        toggle.applyColours(toggle.isChecked)
    }

    /**
     * The toggle listener is attached only here, so a switch only reacts after a playable bind. It
     * is detached around each programmatic change so that syncing does not send an offline
     * request. A true flag changes the switch only when it differs, while false always forces it
     * off.
     */
    private fun SwitchCompat.syncOfflineSwitch() {
        if (DownloadHelper.downloadTrace.isFineEnabled()) {
            DownloadHelper.downloadTrace.fine(
                    "Setting offline requested as '$offlineRequested'")
        }
        if (offlineRequested == true) {
            if (isChecked != offlineRequested) {
                setOnCheckedChangeListener(null)
                isChecked = true
                setOnCheckedChangeListener(offlineToggleListener)
            }
        } else {
            setOnCheckedChangeListener(null)
            isChecked = false
            setOnCheckedChangeListener(offlineToggleListener)
        }
    }

    /**
     * On: the highlight colour for the thumb and a translucent highlight for the track. Off: a
     * darkened highlight for the thumb and the theme's accent colour for the track.
     */
    private fun SwitchCompat.applyColours(isChecked: Boolean) {
        val thumbColour = if (isChecked) {
            colours?.highlightColour!!
        } else {
            UiUtils.darkenColor(colours?.highlightColour!!)
        }
        val trackColour = if (isChecked) {
            UiUtils.translucentColor(colours?.highlightColour!!)
        } else {
            ThemeUtils.getColorFromCurrentTheme(
                    itemView.context,
                    androidx.appcompat.R.attr.colorAccent)
        }
        UiUtils.tintDrawableColor(thumbDrawable, thumbColour)
        UiUtils.tintDrawableColor(trackDrawable, trackColour)
    }

    /**
     * Expands the containing group if possible and requests the new offline state.
     * @param parentGroup The parent group ViewGroup of the [AudioCollectionViewHolder.itemView]
     * that contains a SwitchCompat at `R.id.offline`.
     * @param offlineRequested The new offline state requested.
     */
    private fun updateOffline(parentGroup: ViewGroup, offlineRequested: Boolean) {
        val contextualMediaId = mediaItemRef?.get()?.description?.mediaId
        if (DownloadHelper.downloadTrace.isFineEnabled()) {
            DownloadHelper.downloadTrace.fine(
                    "Called with '$offlineRequested' for contextualMediaId: $contextualMediaId...")
        }
        if (contextualMediaId != null) {
            // Expansion happens only when the row's direct parent is an ExpandableListView and
            // setGroupPosition has supplied a position; the request is sent either way.
            if (parentGroup.parent is ExpandableListView && groupPosition != null) {
                if (DownloadHelper.downloadTrace.isFineEnabled()) {
                    DownloadHelper.downloadTrace.fine("Expanding the parent group.")
                }
                (parentGroup.parent as ExpandableListView).expandGroup(groupPosition!!)
                updateExpandIcon(true)
            } else if (DownloadHelper.downloadTrace.isFineEnabled()) {
                DownloadHelper.downloadTrace.fine("Parent group not expanded.")
            }
            requestOffline(parentGroup, offlineRequested)
        }
    }

    /**
     * Sends the requested offline state to the media session and records it on the media item.
     * @param parentGroup The parent group ViewGroup of the [AudioCollectionViewHolder.itemView]
     * that contains a SwitchCompat at `R.id.offline`.
     * @param offlineRequested The new offline state requested.
     */
    private fun requestOffline(parentGroup: ViewGroup, offlineRequested: Boolean) {
        // If no activity or media controller is found, no custom action is sent, but the flag is
        // still recorded on the media item below.
        val activity = UiUtils.findActivity(parentGroup)
        val mediaBrowser = activity?.let { MediaControllerCompat.getMediaController(it) }
        val extras = Bundle().apply {
            putString(
                    "CUSTOM_ACTION_BUNDLE_KEY_CONTEXTUAL_MEDIA_ID",
                    mediaItemRef?.get()?.description?.mediaId)
            putString(
                    "CUSTOM_ACTION_BUNDLE_KEY_TITLE",
                    mediaItemRef?.get()?.description?.title?.toString())
            putBoolean(
                    "CUSTOM_ACTION_BUNDLE_KEY_REQUEST_OFFLINE",
                    offlineRequested)
        }
        if (DownloadHelper.downloadTrace.isFineEnabled()) {
            DownloadHelper.downloadTrace.fine("Sending offline request.")
        }
        mediaBrowser?.let {
            it.transportControls?.sendCustomAction("com.lanlarix.android.player.offline", extras)
        }
        MusicService.setMediaItemAlbumOfflineRequested2(mediaItemRef?.get(), offlineRequested)
    }

    companion object {
        /**
         * Starts at the button's parent, so the button itself is never matched; returns null once
         * the view root is passed without finding a tagged ViewGroup.
         */
        private fun getParentGroup(button: CompoundButton): ViewGroup? {
            var parentView = button.parent
            while (parentView != null) {
                if (parentView is ViewGroup && parentView.tag is AudioCollectionViewHolder) {
                    return parentView
                }
                parentView = parentView.parent
            }
            return null
        }

        private val logger = TaggedLogger(Level.WARNING, AudioCollectionViewHolder::class.java.simpleName)
    }
}
