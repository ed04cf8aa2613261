/*
 * Shows a category's items in a RecyclerView whose rows come from a database cursor, laid out as a
 * list or a grid. When the view is created, the fragment builds a recycler adapter around a
 * column-caching cursor adapter and starts a loader whose arguments carry the current channel id.
 * The loader asks the subclass's GridSupport for the dao, query and statement type, and returns a
 * cursor. The callbacks then swap that cursor into the cursor adapter and refresh the
 * RecyclerView. Subclasses supply layouts, span counts and per-item binding through GridSupport,
 * and playbackLiveData must hold a value before the view is created.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.j256.ormlite.android.AndroidCompiledStatement
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.PreparedQuery
import com.j256.ormlite.stmt.StatementBuilder
import com.lanlarix.kit.database.model.ContentCollection
import com.lanlarix.kit.database.model.VideoCollection
import java.sql.SQLException

/**
 * Category browser that shows its items either as a list or as a grid. The items are loaded
 * through an OrmLite cursor loader into a RecyclerView, and every item view is bound with the
 * data binding library.
 */
internal abstract class CursorBrowserFragment<CursorData, MainDataType, VDB : ViewDataBinding>
    : GridListSwitchableBrowserFragment(),
    PlaylistItemContract {

    /**
     * Adds view-mode handling to CursorSupport: the current mode, a layout per mode, a column
     * count per mode and a default mode, so one implementation serves both the recycler adapter
     * and the loader.
     */
    interface GridSupport<CursorData, MainDataType, VDB : ViewDataBinding>
        : CursorSupport<CursorData, MainDataType, VDB> {

        /**
         * Static entry points for GridSupport implementations; bindViewModel only forwards to
         * CursorSupportHelper with the same type arguments.
         */
        object GridSupportHelper {
            /**
             * Returns the [GridListSwitchableBrowserFragment.ViewMode] of the given [GridSupport].
             */
            @JvmStatic
            fun getViewModeOf(e: GridSupport<*, *, *>): ViewMode = e.getViewMode()

            @JvmStatic
            fun <CursorData, MainDataType, VDB : ViewDataBinding> bindViewModel(
                dataBinding: VDB,
                vm: CategoryChildViewModel,
                gridContext: PlaylistItemContract,
            ) {
                CursorSupport.CursorSupportHelper.bindViewModel<CursorData, MainDataType, VDB>(
                    dataBinding,
                    vm,
                    gridContext
                )
            }
        }

        /**
         * Read by the recycler adapter each time it needs a layout or view type, so the returned
         * value decides how every row is inflated.
         */
        fun getViewMode(): ViewMode

        /**
         * Called from the adapter's getLayoutForViewType with the fragment's current viewMode, not
         * with the view type itself.
         */
        @LayoutRes
        fun getLayoutForViewMode(viewMode: ViewMode): Int

        /** The integer resource holding the number of columns in the given mode. */
        fun getSpanCount(viewMode: ViewMode): Int

        fun getDefaultViewMode(): ViewMode

    }

    /**
     * Everything the loader and the recycler adapter need from a subclass: the loader id, the
     * statement type used to compile the query, the dao and query factories, and per-row binding.
     */
    interface CursorSupport<CursorData, MainDataType, VDB : ViewDataBinding> {
        object CursorSupportHelper {
            fun <CursorData, MainDataType, VDB : ViewDataBinding> bindViewModel(
                dataBinding: VDB,
                vm: CategoryChildViewModel,
                gridContext: PlaylistItemContract,
            ) {
                // ItemLayoutBinding and ItemBaseBinding get the same item and presenter; these two
                // binding classes are the only ones accepted.
                when (dataBinding) {
                    is ItemLayoutBinding -> {
                        dataBinding.setItem(vm)
                        dataBinding.setPresenter(gridContext)
                    }
                    is ItemBaseBinding -> {
                        dataBinding.setItem(vm)
                        dataBinding.setPresenter(gridContext)
                    }
                    else -> {
                        // Any other binding type is only logged, with a fresh Throwable for the
                        // stack trace, and nothing is thrown, so that row stays unbound.
                        if (log.isSevereEnabled) {
                            log.severe(
                                "CursorSupport.bindCategoryChildViewModel()",
                                "dataBinding is of unexpected type: " + dataBinding.toString(),
                                Throwable()
                            )
                        }
                    }
                }
            }
        }

        /**
         * Passed to LoaderManager.initLoader in createLoader, so it identifies the loader across
         * view recreation.
         */
        val loaderId: Int
        /**
         * Passed to PreparedQuery.compile in CursorLoader.loadInBackground.
         */
        val statementType: StatementBuilder.StatementType
        fun createDao(wrapperProvider: ConnectionSourceProvider): Dao<MainDataType, *>
        /**
         * Receives the loader's argument bundle, which createLoader fills with the channel id
         * under "LOADER_BUNDLE_KEY_ARTIST_ID" before restoreArgsFromState runs.
         */
        fun createQuery(wrapperProvider: ConnectionSourceProvider, args: Bundle?): PreparedQuery<MainDataType>

        /**
         * Called from the recycler adapter's bindView; the row position is not passed on, so the
         * data and cursor are all an implementation gets for the row.
         */
        fun bindItemView(
            view: View,
            dataBinding: VDB,
            viewType: Int,
            data: CursorData,
            cursor: Cursor
        )
    }

    /**
     * Connects a loader to both adapters: onCreateLoader builds a CursorLoader from the stored
     * provider and support, and each finished load swaps the cursor into the cursor adapter before
     * the recycler adapter is refreshed.
     */
    class CursorLoaderCallbacks<CursorData, MainDataType, VDB : ViewDataBinding>(
        private val mContext: Context,
        private val mOrmLiteWrapperProvider: ConnectionSourceProvider,
        private val mOrmLiteCursorAdapter: ColumnCachingCursorAdapter<CursorData>,
        private val mCursorRecyclerAdapter: CursorRecyclerAdapter<CursorData, VDB>,
        private val mCursorSupport: CursorSupport<CursorData, MainDataType, VDB>,
    ) : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
            handleCursor(loader, cursor)
        }

        /**
         * On reset, a null cursor and a null query are handed to the adapter, so it holds no
         * reference to the loader's old cursor.
         */
        override fun onLoaderReset(loader: Loader<Cursor>) {
            if (log.isFineEnabled) {
                log.fine("called with loader '$loader'")
            }

            mOrmLiteCursorAdapter.changeCursor(null, null)
        }

        /**
         * Any failure while building the loader, checked or not, is rethrown as a RuntimeException
         * with the original as its cause.
         */
        override fun onCreateLoader(id: Int, arguments: Bundle?): Loader<Cursor> {
            if (log.isFineEnabled) {
                log.fine("called, creating loader... mOrmLiteWrapperProvider: $mOrmLiteWrapperProvider, Thread: ${Thread.currentThread().name}")
            }

            try {
                val loader = CursorLoader(
                    mContext,
                    mOrmLiteWrapperProvider,
                    arguments,
                    mCursorSupport
                )

                if (log.isFineEnabled) {
                    log.fine("new loader created: $loader")
                }

                return loader
            } catch (e: Throwable) {
                throw RuntimeException("could not create loader", e)
            }
        }

        /**
         * Swaps the cursor first and notifies second, because rows are rebound by reading from the
         * cursor adapter; a null cursor is also passed through.
         */
        private fun handleCursor(loader: Loader<Cursor>, cursor: Cursor?) {
            if (log.isFineEnabled) {
                log.fine("called with cursor with ${cursor?.count} rows, calling mOrmLiteCursorAdapter.changeCursor()...")
            }

            // The loader is always an [OrmLiteCursorLoader]; its query is handed to the adapter
            // together with the new cursor.
            @Suppress("UNCHECKED_CAST")
            mOrmLiteCursorAdapter.changeCursor(
                cursor,
                (loader as OrmLiteCursorLoader<CursorData>).query
            )

            if (log.isFineEnabled) {
                log.fine("...done.")
            }

            // Rebinds every visible row, since no per-row change information is available after a
            // cursor swap.
            mCursorRecyclerAdapter.notifyDataSetChanged()

            if (log.isFineEnabled) {
                log.fine("...done")
            }
        }

    }

    /**
     * Supplies CursorTableLoader with the query and dao by delegating both to the CursorSupport;
     * args2 is the same bundle passed to the superclass.
     */
    class CursorLoader<CursorData, MainDataType, VDB : ViewDataBinding>(
        context: Context?,
        ormLiteWrapperProvider: ConnectionSourceProvider,
        private val args2: Bundle?,
        private val mCursorSupport: CursorSupport<CursorData, MainDataType, VDB>,
    ) : CursorTableLoader<MainDataType>(
        context,
        ormLiteWrapperProvider,
        args2
    ) {
        override fun queryFor(
            ormLiteWrapperProvider: ConnectionSourceProvider,
            bundle: Bundle?
        ): PreparedQuery<MainDataType> {
            return mCursorSupport.createQuery(ormLiteWrapperProvider, bundle)
        }

        override fun daoFor(wrapperProvider: ConnectionSourceProvider): Dao<MainDataType, *> {
            return mCursorSupport.createDao(wrapperProvider)
        }

        /**
         * Gets a read-only connection for the dao's table, compiles the prepared query with the
         * support's statement type, and wraps the resulting Android cursor before returning it.
         */
        override fun loadInBackground(): Cursor {
            if (log.isFineEnabled) {
                log.fine("mCursorSupport: $mCursorSupport")
                Throwable()
            }

            // Declared outside the try so the catch block can include it in the log; it is still
            // null there if the failure happens before the query is read.
            var preparedQuery: PreparedQuery<MainDataType>? = null

            try {
                // Reads the dao property once, so the connection lookup and wrapCursor use the
                // same instance.
                val dao = dao
                val connection = dao.connectionSource.getReadOnlyConnection(dao.tableName)

                preparedQuery = query
                if (log.isFineEnabled) {
                    log.fine("getQuery() returned: $preparedQuery")
                }

                // The cast on the next line throws ClassCastException if the connection source
                // does not produce an AndroidCompiledStatement.
                val compiledStatement =
                    preparedQuery.compile(connection, mCursorSupport.statementType)
                val cursor = wrapCursor(dao, (compiledStatement as AndroidCompiledStatement).cursor)

                if (log.isFineEnabled) {
                    log.fine("queried cursor, calling getCount() then returning it... $cursor")
                }

                // going to do a count to get things rolling
                cursor.count

                if (log.isFineEnabled) {
                    log.fine("...done.")
                }

                return cursor

            } catch (sqlEx: SQLException) {
                if (log.isSevereEnabled) {
                    log.severe(
                        "LoaderCallbacks.loadInBackground()",
                        "error querying cursor " + cursor + ". dao.getTableName(): '" + dao.tableName + "', getStatementType(): '" + mCursorSupport.statementType + "', preparedQuery: '" + preparedQuery,
                        sqlEx
                    )
                }
                // Only SQLException is caught and wrapped; other exceptions from this method
                // propagate unchanged.
                throw RuntimeException(sqlEx)
            }
        }
    }

    /**
     * The fragment's own methods log through LOG, while the nested callbacks, loader and helpers
     * use log, which reads BrowseLogs.LOG.
     */
    companion object {
        private val LOG = TaggedLogger("CursorBindingBrowserFragment")
        private val log: TaggedLogger
            get() = BrowseLogs.LOG
    }

    /** The media id path this browser was opened with. */
    @JvmField
    protected var browsePath: String? = null

    /**
     * Called separately by createRecyclerAdapter and twice in createLoader; the adapter and the
     * loader callbacks each keep the instance returned by their own call.
     */
    abstract fun getGridSupport(): GridSupport<CursorData, MainDataType, VDB>

    /**
     * The order is: inflate the binding, attach the recycler adapter, then start the loader with
     * that adapter's cursor adapter. The superclass result is discarded and the new binding's root
     * is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (LOG.isFineEnabled) {
            LOG.fine("called, browsePath: $browsePath")
        }

        super.onCreateView(inflater, container, savedInstanceState)

        val binding = FragmentListBinding.inflate(inflater)
        binding.viewModel = this
        val recyclerAdapter: CursorRecyclerAdapter<CursorData, VDB> = createRecyclerAdapter()
        binding.recyclerView.adapter = recyclerAdapter
        binding.listModel = this

        val loaderManager = LoaderManager.getInstance(this)
        // This cursor adapter goes to the loader callbacks, which swap every loaded cursor into
        // it.
        val cursorAdapter = recyclerAdapter.cursorAdapter
        createLoader(loaderManager, cursorAdapter, recyclerAdapter)

        return binding.root
    }

    /**
     * Built on the application context rather than on the fragment's context.
     */
    open fun createCursorAdapter(): ColumnCachingCursorAdapter<CursorData> {
        return ColumnCachingCursorAdapter(requireContext().applicationContext)
    }

    /**
     * View types follow the current viewMode: LIST gives type 1 and any other mode gives 2.
     * Switching modes therefore changes the type, so RecyclerView does not reuse a list holder for
     * a grid row.
     */
    open fun createRecyclerAdapter(): CursorRecyclerAdapter<CursorData, VDB> {
        val support = getGridSupport()
        val cursorAdapter = createCursorAdapter()
        // throws when the fragment is not attached to a context
        requireContext().applicationContext
        return object : CursorRecyclerAdapter<CursorData, VDB>(
            cursorAdapter
        ) {
            override fun getLayoutForViewType(viewType: Int): Int = support.getLayoutForViewMode(
                viewMode
            )

            override fun bindView(
                itemView: View,
                dataBinding: VDB,
                position: Int,
                viewType: Int,
                data: CursorData,
                cursor: Cursor
            ) {
                support.bindItemView(itemView, dataBinding, viewType, data, cursor)
            }

            override fun getItemViewType(position: Int): Int =
                if (viewMode == ViewMode.LIST) 1 else 2
        }
    }

    /**
     * Builds the loader arguments, the callbacks and the loader. Because initLoader reuses an
     * existing loader with the same id, a recreated view gets the same loader, and the new
     * callbacks replace the old ones.
     */
    protected fun createLoader(
        loaderManager: LoaderManager,
        cursorAdapter: ColumnCachingCursorAdapter<CursorData>,
        cursorRecyclerAdapter: CursorRecyclerAdapter<CursorData, VDB>,
    ) {
        val loaderId = getGridSupport().loaderId

        if (LOG.isFineEnabled) {
            // A lookup for logging only; it asks a LoaderManager for this fragment whether a
            // loader with this id already exists.
            val existingLoader = LoaderManager.getInstance(this).getLoader<Any>(loaderId)
            if (LOG.isFineEnabled) {
                LOG.fine("loaderManager '$loaderManager' has existing loader with id '$loaderId': $existingLoader")
            }
        }

        // The loader arguments carry the id of the channel whose items are queried.
        val api10Bundle = Bundle()

        // The non-null assertion throws if playbackLiveData has no value yet, so the channel must
        // be known before onCreateView.
        val channelId = playbackLiveData.value!!.channel.id

        api10Bundle.putInt("LOADER_BUNDLE_KEY_ARTIST_ID", channelId)

        // Runs after the channel id is stored, so a subclass can add entries or overwrite that
        // key.
        this.restoreArgsFromState(api10Bundle)

        // Lastly, create a callbacks object and connect it with the loader manager
        if (LOG.isFineEnabled) {
            LOG.fine("creating new CursorLoaderCallbacks, lanlaRixPlayerApplication: ${getApp()}...")
            Throwable()
        }

        // The player application provides the database connections for the loader.
        val callbacks = CursorLoaderCallbacks(
            requireContext().applicationContext,
            (getApp() as ConnectionSourceProvider),
            cursorAdapter,
            cursorRecyclerAdapter,
            this.getGridSupport()
        )


        if (LOG.isFineEnabled) {
            LOG.fine("initing loader with id '$loaderId' using loaderManager '$loaderManager'...")
        }

        // The bundle only reaches onCreateLoader when no loader with this id exists yet; a reused
        // loader keeps the arguments it was created with.
        val loader = loaderManager.initLoader(
            loaderId,
            api10Bundle,
            callbacks
        )


        if (LOG.isFineEnabled) {
            LOG.fine("initLoader() returned new loader: $loader")
        }
    }

    override fun isPlayable() = false

    final override fun getPadlockVisibility(
        videoCollection: VideoCollection,
        freeTierState: ContentCollection.ContentCollectionState
    ): Int {

        return PlaylistItemContract.Defaults.getCollectionPadlockVisibility(
            videoCollection,
            freeTierState
        )
    }

    /**
     * Like createLoader, this asserts that playbackLiveData already holds a channel with colours.
     */
    override fun getArtistColours(): ArtistColours {
        val channelWithColours = playbackLiveData.value!!
        return channelWithColours.colours
    }

    final override fun getAspectRatio(): Float {
        return PlaylistItemContract.Defaults.getDimensionFor(this)
    }

    /**
     * Always 0 for this browser.
     */
    final override fun getIconSize(): Int {
        return 0
    }

    /**
     * Lets subclasses add their own entries to the loader arguments.
     */
    protected open fun restoreArgsFromState(args: Bundle) {
    }

    /**
     * Adds nothing to the superclass behaviour; the loader's lifetime is left to the
     * LoaderManager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getCollectionTitle() = PlaylistItemContract.Defaults.getAspectRatioLabel()

    /**
     * Which view modes are offered is decided entirely by PlaylistItemContract.Defaults.
     */
    override fun isViewModeSupported(viewmode: ViewMode): Boolean {
        return PlaylistItemContract.Defaults.isViewModeAllowed(viewmode)
    }

    /**
     * Every item in this browser reports itself as both selected and expanded.
     */
    final override fun isSelected() = true

    final override fun isExpanded() = true

    /**
     * Each getter reads playbackLiveData when it is called, so the values follow the current
     * channel; all of them except getDisplayName return null when no value is set.
     */
    private val channelProvider: BundleInfo = object : BundleInfo {
        override fun getBundleType(): ArtistColours? {
            return playbackLiveData.value?.colours
        }

        override fun getChannelId(): Int? {
            return playbackLiveData.value?.channel?.id
        }

        override fun getUniqueName(): String? {
            return playbackLiveData.value?.channel?.name
        }

        // Unlike the other getters, this asserts a value is present and throws if playbackLiveData
        // is empty.
        override fun getDisplayName(): String {
            return playbackLiveData.value!!.channel.cleanName
        }
    }
}
