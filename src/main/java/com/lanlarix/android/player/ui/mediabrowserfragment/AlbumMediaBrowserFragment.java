/*
 * Shows an album's media items as a list of rows whose colours come from the playback LiveData of
 * the base fragment. The inner adapter maps each position to a view type: position 0 is type 2,
 * using the album_view_top layout, and every other position is type 1, using a track row. It
 * inflates the binding for that type and picks the holder class from the binding's class. addAll
 * stores the offline-requested flag from the first browsable item's extras, and bindItem later
 * passes that flag to track rows. onCreate copies the header text and contextual media id from the
 * navigation arguments before the base onCreate runs.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import unnamed.AlbumFragmentArgs;
import unnamed.AudioCollectionViewHolder;
import unnamed.AudioContentViewHolder;
import unnamed.ChannelWithColours;
import kotlin.collections.CollectionsKt;
import androidx.databinding.DataBindingUtil;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ItemListAdapter;
import unnamed.MediaBrowserFragment;
import androidx.lifecycle.Observer;
import unnamed.TaggedLogger;
import unnamed.ImageTextSwitchBinding;

public final class AlbumMediaBrowserFragment extends MediaBrowserFragment {

	/**
	 * As an inner class, the adapter reads the enclosing fragment's playback LiveData and view
	 * lifecycle owner each time it binds a row.
	 */
	final class AlbumItemAdapter extends ItemListAdapter implements BrowserAdapter<MediaBrowserCompat.MediaItem> {
		private final TaggedLogger logger = new TaggedLogger( Level.WARNING, this );

		/**
		 * This is a boxed Boolean, so null ("not known") stays separate from false. It stays null
		 * until addAll finds a browsable item whose description has extras, and it keeps its last
		 * value when a later addAll has no browsable item.
		 */
		private Boolean offlineRequested;

		public AlbumItemAdapter() {
		}

		@NotNull
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder( @NotNull ViewGroup parent, int viewType ) {
			Intrinsics.checkParameterIsNotNull( parent, "parent" );
			final ViewDataBinding viewDataBinding = createBinding( parent, viewType );
			// The holder class is chosen from the binding's class, not from viewType, so a
			// layout's binding type decides which bind method runs.
			return (viewDataBinding instanceof ImageTextSwitchBinding)
					? new AudioCollectionViewHolder( viewDataBinding )
					: new AudioContentViewHolder( viewDataBinding );
		}

		@NotNull
		private ViewDataBinding createBinding( ViewGroup parent, int viewType ) {

		 	Intrinsics.checkParameterIsNotNull( parent, "parent" );
		 	ViewDataBinding viewDataBinding;

			// These view type numbers must match getItemViewType and getItemViewTypeFor: 1 is a
			// track row and 2 is album_view_top. Any other value is logged and ends in
			// IllegalArgumentException.
			switch( viewType ) {
				case 1:
					viewDataBinding = DataBindingUtil.inflate( LayoutInflater.from( parent.getContext() ),
							R.layout.media_list_item_playlist_track, parent, false );
					Intrinsics.checkExpressionValueIsNotNull( viewDataBinding, "DataBindingUtil.inflate(\u2026           parent, false)" );
					break;
				case 2:
					viewDataBinding = DataBindingUtil.inflate( LayoutInflater.from( parent.getContext() ),
							R.layout.album_view_top, parent, false );
					Intrinsics.checkExpressionValueIsNotNull( viewDataBinding, "DataBindingUtil.inflate(\u2026           parent, false)" );
					break;
				default:
					if( logger.isSevereEnabled() )
						logger.error( "NewAlbumBrowseAdapterAudio.createBinding():  Unable to determine VIEW_TYPE" );
					throw new IllegalArgumentException( "Invalid VIEW_TYPE" );
			}

			return viewDataBinding;
		}

		/**
		 * Delegates to {@link #bindItem(RecyclerView.ViewHolder, int, MediaBrowserCompat.MediaItem)}.
		 * @param holder -
		 * @param position -
		 * @param item -
		 * @param viewType - not used
		 */
		@Override
		public final void bindItem( RecyclerView.ViewHolder holder, int position, Object item, int viewType ) {
			// An item that is not a MediaItem fails here with ClassCastException.
			bindItem( holder, position, ( MediaBrowserCompat.MediaItem ) item );
		}

		/**
		 * @param holder - {@link RecyclerView.ViewHolder}
		 * @param position - int
		 * @param audioContent - {@link MediaBrowserCompat.MediaItem}
		 */
		private void bindItem( RecyclerView.ViewHolder holder, int position, MediaBrowserCompat.MediaItem audioContent ) {


			Intrinsics.checkParameterIsNotNull( holder, "holder" );
			Intrinsics.checkParameterIsNotNull( audioContent, "item" );


			// Positions at or past the item count are skipped and nothing is bound to them.
			if( position < getItemCount() ) {

				final AlbumMediaBrowserFragment fragment = AlbumMediaBrowserFragment.this;
				final LiveData<ChannelWithColours> channelWithColours = fragment.getPlaybackLiveData();

				// No binding happens until the LiveData holds a value. Each later emission binds
				// the holder again with the new colours, and the observer stops once the
				// fragment's view lifecycle is destroyed.
				channelWithColours.observe( fragment.getViewLifecycleOwner(), new Observer<ChannelWithColours>() {
					@Override
					public void onChanged( @NotNull ChannelWithColours t ) {

						final ChannelWithColours colours = t;

						if( holder instanceof AudioCollectionViewHolder ) {
							((AudioCollectionViewHolder) holder).bind( audioContent, colours.getColours(), AlbumItemAdapter.this.getCount() - 1 );
							((AudioCollectionViewHolder) holder).getBinding().executePendingBindings();
						} else if( holder instanceof AudioContentViewHolder ) {
							((AudioContentViewHolder) holder).bind( audioContent, colours.getColours(), offlineRequested );
							((AudioContentViewHolder) holder).getBinding().executePendingBindings();
						}
					}
				} );
			}
		}

		@Override
		public final int getCount() {
			return getItemCount();
		}


		@Override
		public final int getItemViewType( int position ) {
			// For 5 items the view types come out as 2, 1, 1, 1, 1.
			if( position == 0 )
				return 2;
			else
				return 1;
		}

		@Override
		public final Integer getItemViewTypeFor( int viewType ) {
			// This method maps the same type-to-layout pairs as createBinding. An unknown type is
			// logged with a new Throwable for its stack trace, and the method returns null.
			switch( viewType ) {
				case 1:
					return R.layout.media_list_item_playlist_track;
				case 2:
					return R.layout.album_view_top;
				default:
					if( logger.isSevereEnabled() )
						logger.severe( "onBindViewHolder()",
										"called with unexpected viewType " + viewType,
										new Throwable() );
					break;
			}
			return null;
		}

		@Override
		public final void addAll( @NotNull Collection arr ) {
			Intrinsics.checkParameterIsNotNull( arr, "i" );
			// The items go to the base adapter first; the loop below only reads them to find the
			// album entry.
			super.addAll( arr );
			Collection<Object> browsableItems = new ArrayList<>();
			int index = 0;
			for( Object o : arr ) {
				int nextIndex = index + 1;
				// The index only drives the overflow check; it does not affect which items are
				// collected.
				if( index < 0 )
					CollectionsKt.throwIndexOverflow();
				// Each element is cast to MediaItem, so a collection holding other types throws
				// ClassCastException.
				if( ((MediaBrowserCompat.MediaItem) o).isBrowsable() )
					browsableItems.add( o );
				index = nextIndex;
			}
			// The first browsable item counts as the album. For [browsable album, track, track],
			// the album is picked.
			MediaBrowserCompat.MediaItem albumMediaItem =
					(MediaBrowserCompat.MediaItem) CollectionsKt.firstOrNull( (List) browsableItems );

			if( albumMediaItem != null ) {
				Bundle extras = albumMediaItem.getDescription().getExtras();
				// Bundle.getBoolean returns false when the key is missing. Null extras set the
				// flag to null.
				offlineRequested = extras != null
						? extras.getBoolean( "MEDIADESCRIPTION_EXTRA_ALBUM_OFFLINE_REQUESTED" )
						: null;
			}
		}
	}

	/**
	 * The companion holds no state; the byte argument only selects its public constructor.
	 */
	public static final AlbumMediaBrowserFragment.Companion Companion = new AlbumMediaBrowserFragment.Companion( (byte) 0 );

	private HashMap viewCache;

	@Override
	public final BrowserAdapter<MediaBrowserCompat.MediaItem> createBrowserAdapter(
			@NotNull Context context ) {
		Intrinsics.checkParameterIsNotNull( context, "context" );
		// Each call returns a new adapter with no items and a null offline flag.
		return new AlbumItemAdapter();
	}

	@NotNull
	@Override
	public final Class<? extends BrowserAdapter<MediaBrowserCompat.MediaItem>> findListener() {
		return AlbumItemAdapter.class;
	}

	@Override
	public final int getFooterLayoutId() {
		return R.layout.main_footer;
	}

	/**
	 * The cache is cleared only if it exists; onDestroyView calls this after super.onDestroyView.
	 */
	private void clearViewCache() {
		HashMap viewCache = this.viewCache;
		if( viewCache != null ) {
			viewCache.clear();
		}
	}

	@Override
	public final void onRootViewInflated2( @NotNull ViewGroup rootView, @NotNull LayoutInflater inflater ) {
		Intrinsics.checkParameterIsNotNull( rootView, "rootView" );
		Intrinsics.checkParameterIsNotNull( inflater, "inflater" );
	}

	@Override
	public final void setEmptyViewVisible( @NotNull View rootView, boolean show ) {
		Intrinsics.checkParameterIsNotNull( rootView, "rootView" );
	}

	@Override
	public final int getRootLayoutId() {
		return R.layout.mediabrowser_music_fragment;
	}

	@Nullable
	@Override
	public final View onCreateView( @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
		Intrinsics.checkParameterIsNotNull( inflater, "inflater" );
		// The flag is set before super.onCreateView is called, so it is already true during that
		// call.
		showHeroImage = true;
		return super.onCreateView( inflater, container, savedInstanceState );
	}

	@Override
	public final void onCreate( @Nullable Bundle savedInstanceState ) {

		// header text and media id come from the navigation arguments, when present
		Bundle args = getArguments();
		// When there are no arguments, both the header text and the media id become null. Both
		// fields are set before super.onCreate.
		headerText = args != null ? AlbumFragmentArgs.fromBundle(args).getActionBarTitleText() : null;

		Bundle args2 = getArguments();
		this.contextualMediaId = args2 != null ? AlbumFragmentArgs.fromBundle( args2 ).getContextualMediaId() : null;

		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	@Override
	public final boolean shouldShowFavourites() {
		return true;
	}

	@NotNull
	@Override
	public final String updateTitle() {
		return "ArtistStream";
	}

	public static final class Companion {
		private Companion() {
		}

		// the byte parameter only marks this constructor as distinct from the private one
		public Companion( byte marker ) {
			this();
		}
	}
}
