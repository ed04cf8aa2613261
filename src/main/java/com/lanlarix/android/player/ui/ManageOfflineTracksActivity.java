/*
 * Lists the offline files for one channel or for all channels, and removes them while updating a
 * summary line. load reads the helper's offline files on the io scheduler and looks up each
 * track's title in the database. show then fills the adapter and the summary on the main thread.
 * deleteAll first stops the chosen artists from being kept offline, then deletes any files still
 * listed, reports progress into the summary, and reloads the list when it ends or fails. One
 * CompositeSubscription holds every background stream, and onDestroy unsubscribes it; the static
 * showMoveProgress wraps another screen's storage move in a modal progress dialog.
 */
package com.lanlarix.android.player.ui;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import unnamed.ContentKey;
import unnamed.DownloadHelper;
import unnamed.TaggedLogger;

/**
 * Lists the downloaded tracks (of the channel in BUNDLE_EXTRA_CHANNEL_CLEAN_NAME, else of all
 * channels) and deletes them; also shows the progress of a move between storages.
 */
public class ManageOfflineTracksActivity extends AppCompatActivity {
    /**
     * Optional string extra; when it is missing, channel stays null and is passed to the helper
     * that way, which lists the files of every channel.
     */
    public static final String BUNDLE_EXTRA_CHANNEL_CLEAN_NAME = "BUNDLE_EXTRA_CHANNEL_CLEAN_NAME";
    private static final TaggedLogger logger = new TaggedLogger(ManageOfflineTracksActivity.class.getSimpleName());

    /**
     * Holds the load and deleteAll streams; once onDestroy unsubscribes it, anything added later
     * is unsubscribed at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private String channel;
    private ArrayAdapter<Row> adapter;
    private TextView summary;
    private Button deleteAll;

    /** A downloaded track with its title from the database (null when it is not there any more). */
    static final class Row {
        /**
         * Carries the channel, storage type, track id and file that the list row prints.
         */
        final DownloadHelper.OfflineFile file;
        final String title;

        Row(DownloadHelper.OfflineFile file, String title) {
            this.file = file;
            this.title = title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_offline_tracks);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        channel = getIntent().getStringExtra(BUNDLE_EXTRA_CHANNEL_CLEAN_NAME);
        summary = findViewById(R.id.offline_summary);
        deleteAll = findViewById(R.id.offline_delete_all);
        String[] storageNames = getResources().getStringArray(R.array.downloadQuota);
        // super.getView first fills text1 from Row.toString; both lines are then overwritten.
        adapter = new ArrayAdapter<Row>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // A row without a title shows '#' plus its track id. The second line joins the
                // channel, the storage name and the size. storageNames is indexed by the storage
                // type's code, so R.array.downloadQuota needs an entry for every code. The file
                // length is read on the main thread at each bind, and a missing file gives 0
                // bytes.
                Row row = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(row.title != null ? row.title : "#" + row.file.trackId);
                ((TextView) view.findViewById(android.R.id.text2)).setText(row.file.channel + " · " + storageNames[row.file.storageType.getCode()]
                        + " · " + Formatter.formatFileSize(getContext(), row.file.file.length()));
                return view;
            }
        };
        ListView list = findViewById(R.id.offline_tracks);
        // The empty view shows in place of the list while the adapter holds no rows.
        list.setEmptyView(findViewById(R.id.offline_empty));
        list.setAdapter(adapter);
        deleteAll.setOnClickListener(v -> deleteAll());
        // The list is read once here; after that, only the end or failure of deleteAll reloads it.
        load();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    private LanlaRixPlayerApplication app() {
        return (LanlaRixPlayerApplication) getApplication();
    }

    private void load() {
        // The read runs on the io scheduler and its result reaches show on the main thread; a
        // failure is only logged, which leaves the list as it was.
        subscriptions.add(Observable.fromCallable(this::readTracks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> logger.severe("load()", "could not list the offline tracks", e)));
    }

    /**
     * One database lookup per file, so the cost grows with the number of downloads.
     */
    private List<Row> readTracks() {
        List<Row> rows = new ArrayList<>();
        for (DownloadHelper.OfflineFile file : app().getDownloadHelper().getOfflineFiles(channel)) {
            String title;
            try {
                // Any failure of the lookup, including a null content that throws on getTitle,
                // leaves the title null, and the row is still listed.
                title = Content.getContentById(app().getDaoProvider(), file.trackId).getTitle();
            } catch (Exception e) {
                title = null;
            }
            rows.add(new Row(file, title));
        }
        return rows;
    }

    private void show(List<Row> rows) {
        adapter.clear();
        adapter.addAll(rows);
        long size = 0;
        // Total bytes of all listed files; for example, files of 3 MB and 1 MB give 4 MB for the
        // summary.
        for (Row row : rows) size += row.file.file.length();
        // The row count picks the plural form and is also the first format argument, followed by
        // the formatted total size.
        summary.setText(getResources().getQuantityString(R.plurals.manage_offline_summary, rows.size(), rows.size(),
                Formatter.formatFileSize(this, size)));
        // With nothing listed there is nothing to delete.
        deleteAll.setEnabled(!rows.isEmpty());
    }

    /** Takes the channel's albums offline no more (so no sync downloads them again) and deletes every listed file. */
    private void deleteAll() {
        DownloadHelper helper = app().getDownloadHelper();
        // One progress object counts both deletion steps against the number of rows shown at the
        // click.
        DownloadHelper.DownloadProgress progress = new DownloadHelper.DownloadProgress(adapter.getCount());
        // Disabled while deleting so a second tap cannot start another run; show enables it again
        // after the reload if rows remain.
        deleteAll.setEnabled(false);
        subscriptions.add(Observable.<DownloadHelper.DownloadProgress>create(subscriber -> {
            List<Artist> artists = null;
            try {
                // artists stays null for the all-channels screen; an unknown channel becomes an
                // empty list rather than null.
                if (channel != null) {
                    Artist artist = Artist.getArtistByCleanName(app().getDaoProvider(), channel);
                    artists = artist == null ? new ArrayList<>() : Collections.singletonList(artist);
                }
            } catch (Exception e) {
                // A failed artist lookup ends the stream before anything is deleted; the error
                // handler logs it and reloads.
                subscriber.onError(e);
                return;
            }
            // This Subscriber is built on the outer one, so it shares its subscription list, and
            // unsubscribing the outer stream reaches it too.
            app().getSyncManager().setArtistsOffline(artists, helper, new Subscriber<DownloadHelper.DownloadProgress>(subscriber) {
                @Override
                public void onNext(DownloadHelper.DownloadProgress deleted) {
                    subscriber.onNext(deleted);
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onCompleted() {
                }
            }, progress);
            // Files that no album of the catalog holds any more.
            List<ContentKey> left = new ArrayList<>();
            // Files the helper still lists for the channel after the first step; only the track id
            // is taken from each file for its key.
            for (DownloadHelper.OfflineFile file : helper.getOfflineFiles(channel)) left.add(new ContentKey(0, file.trackId));
            // Gets the outer subscriber directly, so its progress items reach the summary the same
            // way as those of the first step.
            helper.deleteEncryptedDownloads2(left, subscriber, progress);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> summary.setText(getString(R.string.manage_offline_deleting, deleted.done, deleted.total)),
                        e -> {
                            logger.severe("deleteAll()", "could not delete the offline tracks", e);
                            // After a failure the list is reloaded to show what remains;
                            // completion reloads it too.
                            load();
                        },
                        this::load));
    }

    /** Shows a move of offline files to another storage until it ends, then tells onDone. */
    public static void showMoveProgress(AppCompatActivity activity, int filesToMoveCount, DownloadHelper.StorageType newPreferredType,
                                        Observable<DownloadHelper.DownloadProgress> move, Observer<?> onDone) {
        // The horizontal style gives a determinate bar whose maximum is the file count, so each
        // progress item's done value moves it directly.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(filesToMoveCount);
        // The storage name comes from the same R.array.downloadQuota entries that the list rows
        // use, indexed by the storage type's code.
        String storage = activity.getResources().getStringArray(R.array.downloadQuota)[newPreferredType.getCode()];
        // Not cancelable: back or an outside touch cannot close it while the move runs.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getQuantityString(R.plurals.manage_offline_moving, filesToMoveCount, filesToMoveCount, storage))
                .setView(bar)
                .setCancelable(false)
                .show();
        // The move goes on (unsubscribing would stop it halfway); only its dialog ends with the screen.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // Dismissing here keeps the dialog window from outliving its activity.
            if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss();
        });
        // The work runs on the io scheduler and the callbacks run on the main thread, so the bar
        // and the dialog are only touched from the main thread.
        move.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadHelper.DownloadProgress>() {
                    @Override
                    public void onNext(DownloadHelper.DownloadProgress moved) {
                        // done is the count of files moved so far, against the maximum set from
                        // filesToMoveCount.
                        bar.setProgress(moved.done);
                    }

                    @Override
                    public void onCompleted() {
                        // A destroyed screen's dialog is gone already, and onDone belongs to it.
                        if (activity.isDestroyed()) return;
                        dialog.dismiss();
                        // The dialog is dismissed before onDone runs.
                        onDone.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (activity.isDestroyed()) return;
                        dialog.dismiss();
                        // A failed move is passed to onDone after the dialog closes, in the same
                        // way as completion.
                        onDone.onError(e);
                    }
                });
    }
}
