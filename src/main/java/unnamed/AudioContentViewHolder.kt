/*
 * Fills a recycler row from a MediaItem's description and extras, using one of two data-binding
 * layouts, and keeps that row's offline-state view in step with download status. bind stores the
 * item and reads its favourite flag. It picks colours, fills the layout that matches the binding
 * type, then calls setupOfflineStateViewGroup. That method subscribes to status changes for the
 * track and fetches its current state once, delivering both on the main thread. A detach listener
 * drops the status subscription and an attach listener restores it for the last bound item.
 */
package unnamed

import android.os.Build
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.lanlarix.android.player.R
import com.lanlarix.android.player.LanlaRixPlayerApplication
import com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * A Holder for an [MediaItem].
 */
class AudioContentViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
	/**
	 * Live subscription to offline status changes for the bound track; null means the row is not
	 * listening, which the attach listener checks before subscribing again.
	 */
	private var trackStatusSubscription: Subscription? = null

	/**
	 * One-shot fetch of the track's current offline info; it is cancelled before each replacement
	 * so an older reply cannot overwrite a newer one.
	 */
	private var trackInfoSubscription: Subscription? = null

	/**
	 * Last item passed to bind, kept so the row can subscribe again on reattach without a new
	 * bind.
	 */
	private var boundItem: MediaItem? = null

	/**
	 * Favourite flag read from extras in bind before either layout is filled, since both fill
	 * methods dereference it with !!; favourite clicks overwrite it.
	 */
	private var favourite: Boolean? = null

	init {
		// Stores the holder on its row view as the view's tag.
		itemView.tag = this
		itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
			override fun onViewAttachedToWindow(view: View) {
				val item = boundItem
				// Subscribe again only when detach dropped the subscription and an item has been
				// bound; refresh is passed as null here.
				if (trackStatusSubscription == null && item != null) {
					setupOfflineStateViewGroup(item, null)
				}
			}
			// Stop listening for status changes once the row leaves the window; the holder
			// subscribes again when it is reattached or reused.
			override fun onViewDetachedFromWindow(view: View) {
				if (DownloadHelper.downloadViewTrace.isFineEnabled) {
					"onViewDetachedFromWindow() called. Unsubscribing trackStatusChanges: ${trackStatusSubscription}..."
				}
				if (trackStatusSubscription != null) {
					trackStatusSubscription!!.unsubscribe()
				}
				// Cleared so the attach listener sees null and subscribes again.
				trackStatusSubscription = null
			}
		})
	}

	fun bind(mediaItem: MediaItem, artistColours: ArtistColours, refresh: Boolean?) {
		boundItem = mediaItem
		// Missing extras or a missing key both give false.
		favourite = mediaItem.description.extras != null && mediaItem.description.extras!!.getBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE")
		// Extract the artist colour int from the MediaItem Metadata Artist (if it exists).
		val artistColourInt = if (mediaItem.description.extras == null || !mediaItem.description.extras!!.containsKey("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_INT")) null else mediaItem.description.extras!!.getInt("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_INT")
		// If it exists, use it instead of the given artist.
		val itemColours = if (artistColourInt == null) artistColours else ArtistColours.getOrCreateForColour(artistColourInt, binding.root.context)
		// Only these two binding types are filled field by field; the offline state is set up for
		// every bind.
		if (binding is PlayerControlsBinding) {
			bindNewsItem(binding, mediaItem, itemColours)
		} else if (binding is OfflineItemBinding) {
			bindAlbumItem(binding, mediaItem, itemColours)
		}
		setupOfflineStateViewGroup(mediaItem, refresh)
	}

	private fun bindNewsItem(controls: PlayerControlsBinding, mediaItem: MediaItem, itemColours: ArtistColours) {
		controls.setBackgroundColor(itemColours.highlightColour)
		controls.setActive(mediaItem.description.extras != null && mediaItem.description.extras!!.getBoolean("MEDIADESCRIPTION_EXTRA_IS_NEWS"))
		controls.setHeadline(mediaItem.description.title)
		controls.setIconRes(itemColours.primaryColour)
		controls.setImageUri(mediaItem.description.iconUri)
		controls.setDescription(mediaItem.description.description)
		controls.setPrimaryText(if (mediaItem.description.extras == null) null else mediaItem.description.extras!!.getString("MEDIADESCRIPTION_EXTRA_DESCRIPTION"))
		controls.setSecondaryText(if (mediaItem.description.extras == null) null else mediaItem.description.extras!!.getString("MEDIADESCRIPTION_EXTRA_DISPLAY_DETAILS"))

		// FreeTier
		controls.visible = if (mediaItem.description.extras == null) null else mediaItem.description.extras!!.getBoolean("MEDIADESCRIPTION_EXTRA_FREE_TIER")

		// Tick
		controls.setPercent(if (favourite!!) 0 else 8)

		// Text Max Lines
		if (controls.visible == true) {
			// With the free-tier flag true the title may wrap to three lines; false or missing
			// gives a single line.
			controls.titleView.maxLines = 3
		} else {
			controls.titleView.maxLines = 1
			controls.titleView.setSingleLine()
		}
		val normalStartRatio = controls.root.resources.getDimension(R.dimen.news_item_start_ratio)
		val albumViewStartRatio = controls.root.resources.getDimension(R.dimen.news_item_start_ratio_album_view)
		val dimen = controls.root.resources.getDimension(R.dimen.news_item_end_ratio_no_free_tier)
		// Free-tier rows use one dimension for both ratios. Other rows use separate start and end
		// ratios and also get side margins on the artwork frame and status view.
		if (controls.visible == true) {
			controls.setStartRatio(dimen)
			controls.setEndRatio(dimen)
		} else {
			controls.setStartRatio(normalStartRatio)
			controls.setEndRatio(albumViewStartRatio)
			// Compute margins and set them to all the important views.
			val margin = controls.root.resources.getDimension(R.dimen.news_item_view_margin).toInt()
			val frameLayoutParams = controls.artworkFrame.layoutParams as ViewGroup.MarginLayoutParams
			val headlineTextParams = controls.statusView.layoutParams as ViewGroup.MarginLayoutParams
			frameLayoutParams.setMargins(margin, 0, 0, 0)
			headlineTextParams.setMargins(0, 0, margin, 0)
			// marginStart and marginEnd exist from API 17, so older devices rely only on the left
			// and right values set by setMargins.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				frameLayoutParams.marginStart = margin
				headlineTextParams.marginEnd = margin
			}
			// Assigning the params back makes each view apply the changed margins.
			controls.artworkFrame.layoutParams = frameLayoutParams
			controls.statusView.layoutParams = headlineTextParams
		}
		// Listeners are set again on every bind so a recycled row acts on its current item, not
		// the one it showed before.
		controls.rootLayout.setOnClickListener { view -> TrackFavouriteHelper.onBackgroundClick2(view, mediaItem) }
		controls.statusView.setOnClickListener { view -> TrackFavouriteHelper.onTrackDetailsClick2(view, mediaItem) }
		// Keeps favourite equal to the state returned by the toggle.
		controls.artworkFrame.setOnClickListener { view -> favourite = TrackFavouriteHelper.toggleFavourite(view, mediaItem) }
	}

	private fun bindAlbumItem(album: OfflineItemBinding, mediaItem: MediaItem, itemColours: ArtistColours) {
		album.setTextColor(itemColours.highlightColour)
		album.setTitle(if (mediaItem.description.extras == null) null else mediaItem.description.extras!!.getString("MEDIADESCRIPTION_EXTRA_ALBUM_TITLE"))
		album.setIconRes(itemColours.primaryColour)
		album.setImageUri(mediaItem.description.iconUri)
		album.setSubtitle(mediaItem.description.subtitle)
		album.setCaption(mediaItem.description.title)
		// Shown only for favourites; otherwise GONE, so it takes no space.
		album.setVisibility(if (favourite!!) View.VISIBLE else View.GONE)
		album.rootLayout.setOnClickListener { view -> TrackFavouriteHelper.onBackgroundClick2(view, mediaItem) }
		album.accentView.setOnClickListener { view -> TrackFavouriteHelper.onTrackDetailsClick2(view, mediaItem) }
		album.artworkFrame.setOnClickListener { view -> favourite = TrackFavouriteHelper.toggleFavourite(view, mediaItem) }
	}

	private fun setupOfflineStateViewGroup(item: MediaItem, refresh: Boolean?) {
		// Uses the offline group from whichever of the two bindings this holder has.
		val group: OfflineStateViewGroup = (binding as? PlayerControlsBinding)?.offlineState ?: (binding as OfflineItemBinding).offlineState
		val theApp = LanlaRixPlayerApplication.getInstance()
		val downloadHelper = theApp.downloadHelper2
		// Clears the state first so a recycled row does not show the previous item's status while
		// the new one loads.
		group.setOfflineState(null)
		if (trackStatusSubscription != null) {
			trackStatusSubscription?.unsubscribe()
			trackStatusSubscription = null
		}
		if (downloadHelper != null) {
			// Track id taken from the media id; it scopes both the event filter and the fetch.
			val contentId = StringUtils.extractTrackId(item.description.mediaId)
			if (DownloadHelper.downloadViewTrace.isFineEnabled) {
				"Observing DownloadHelper & filtering to Content entitled '" + item.description.title + "' with contentId: " + contentId
			}
			// Events with a null trackId reach every row, and the rest only reach the row with the
			// matching id. Work is subscribed on the io scheduler and results are delivered on the
			// main thread because they touch views.
			trackStatusSubscription = downloadHelper.getOfflineStatusChanges()
					.filter(Func1 { trackOfflineInfo: DownloadHelper.TrackOfflineInfo -> trackOfflineInfo.trackId == null || trackOfflineInfo.trackId == contentId })
					.asObservable()
					.subscribeOn(Schedulers.io()) // or our thread pool Scheduler? Does it matter?
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({ trackOfflineInfo: DownloadHelper.TrackOfflineInfo? -> showOfflineInfo(trackOfflineInfo, contentId, item, group, downloadHelper) }, { e -> if (DownloadHelper.downloadViewTrace.isSevereEnabled) {
						DownloadHelper.downloadViewTrace.severe("AudioContentViewHolder.trackStatusChanges.onError", "Called for contentId: " + contentId + ", title: " + item.description.title, e)
					} }, { if (DownloadHelper.downloadViewTrace.isFineEnabled) { "Called for contentId: " + contentId + ", title: " + item.description.title } })
			// Immediately publish the current value
			trackInfoSubscription?.unsubscribe()
			// Fetches the present state right away, passing bind's refresh flag, because the
			// change stream only reports later changes.
			trackInfoSubscription = downloadHelper.getTrackOfflineInfoAsync(contentId, refresh)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe { offlineInfo: DownloadHelper.TrackOfflineInfo ->
						if (DownloadHelper.downloadViewTrace.isFineEnabled) {
							"Called for TrackOfflineInfo id: " + offlineInfo.trackId + ", contentId: " + contentId + ", title: " + item.description.title + ", on thread: " + Thread.currentThread()
						}
						group.setOfflineState(offlineInfo)
					}
		} else {
			// With no download helper the state stays cleared; a new Throwable is logged so the
			// log carries a stack trace.
			if (DownloadHelper.downloadViewTrace.isSevereEnabled) {
				DownloadHelper.downloadViewTrace.severe("AudioContentViewHolder.setupOfflineStateViewGroup()", "DownloadHelper == null", Throwable())
			}
		}
	}

	companion object

	/**
	 * Handles one status event for this row. An event carrying a track id is shown as is. A null
	 * event, or one with no track id, means the change is not tied to a track, so the current info
	 * for contentId is fetched again with refresh null.
	 */
	private fun showOfflineInfo(trackOfflineInfo: DownloadHelper.TrackOfflineInfo?, contentId: Int?, item: MediaItem, group: OfflineStateViewGroup, downloadHelper: DownloadHelper) {
		if (DownloadHelper.downloadViewTrace.isFineEnabled) {
			"Called for contentId: " + contentId + ", title: " + item.description.title + ", on thread: " + Thread.currentThread()
		}
		// Without a track id the current state is fetched explicitly
		if (trackOfflineInfo == null || trackOfflineInfo.trackId == null) {
			trackInfoSubscription?.unsubscribe()
			trackInfoSubscription = downloadHelper.getTrackOfflineInfoAsync(contentId, null)
					.subscribeOn(Schedulers.io()) // or our thread pool Scheduler? Does it matter?
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe { offlineInfo: DownloadHelper.TrackOfflineInfo ->
						if (DownloadHelper.downloadViewTrace.isFineEnabled) {
							"Called for TrackOfflineInfo id: " + offlineInfo.trackId + ", contentId: " + contentId + ", title: " + item.description.title + ", on thread: " + Thread.currentThread()
						}
						group.setOfflineState(offlineInfo)
					}
		} else {
			// Event already filtered to this track, so it is shown directly.
			group.setOfflineState(trackOfflineInfo)
		}
	}
}
