/*
 * Shows a track's offline state through one of three child views inflated from a layout: a queued
 * icon, a download progress bar and a cached icon. setOfflineState compares each incoming snapshot
 * with the remembered state and percentage and returns early when nothing visible would change.
 * Otherwise it hides or shows the children for the new state and remembers that state. Every
 * constructor calls init, which must run before setOfflineState.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanlarix.android.player.R;
import com.lanlarix.kit.database.model.Content;

import unnamed.TaggedLogger;
import unnamed.DownloadHelper;

public class OfflineStateViewGroup extends RelativeLayout {
    private static final TaggedLogger LOG = new TaggedLogger(OfflineStateViewGroup.class.getSimpleName());
    private ImageView mCachedIcon;
    /**
     * Last state applied, or null when nothing is shown.
     */
    private Content.DownloadState mDownloadState = null;
    private ProgressBar mDownloadingProgressBar;
    /**
     * -1 means no percentage is remembered; it is restored whenever the state is cleared.
     */
    private short mPreviousDownloadPercentage = (short) -1;
    private ImageView mQueuedIcon;

    public OfflineStateViewGroup(Context context) {
        super(context);
        init();
    }

    public OfflineStateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfflineStateViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with this view as parent, then looks up the three children. The progress
     * bar is null-checked at each use, while the icons are used directly.
     */
    private void init() {
        if (LOG.isFineEnabled()) {
            new StringBuilder("called. Current Thread: ").append(Thread.currentThread().getName());
        }
        inflate(getContext(), R.layout.offline_state_view_group, this);
        this.mQueuedIcon = (ImageView) findViewById(R.id.img_offline_queued);
        this.mDownloadingProgressBar = (ProgressBar) findViewById(R.id.progress_downloading);
        this.mCachedIcon = (ImageView) findViewById(R.id.img_offline_cached);
    }

    /**
     * Works on a copy of newToi and exits early in three cases: both the new and remembered states
     * are null; the state is the same and is not DOWNLOADING; or it is DOWNLOADING again at the
     * same percentage. For example, DOWNLOADING at 40 followed by 40 is skipped, and a following
     * 41 sets the bar to 205.
     */
    public void setOfflineState(DownloadHelper.TrackOfflineInfo newToi) {
        DownloadHelper.TrackOfflineInfo toi;
        if (newToi != null) {
            toi = newToi.copy();
        } else {
            toi = null;
        }
        if (LOG.isFineEnabled()) {
            new StringBuilder("called with newToi: ").append(toi).append(". previousOfflineStatus: ").append(this.mDownloadState)
                    .append(", previousPercentage: ").append(this.mPreviousDownloadPercentage);
        }
        if (toi == null && this.mDownloadState == null) {
            return;
        }
        if (toi != null) {
            Content.DownloadState status = toi.getOfflineStatus();
            Content.DownloadState previousState = this.mDownloadState;
            // A snapshot whose status is null while nothing is remembered also returns here, since
            // null equals null.
            if (status == previousState) {
                if (previousState != Content.DownloadState.DOWNLOADING) {
                    if (LOG.isFineEnabled()) {
                        new StringBuilder(" called with newToi with same status ('").append(this.mDownloadState).append("' == '")
                                .append(toi.getOfflineStatus()).append("'), no changes.");
                    }
                    return;
                }
                if (toi.getDownloadPercent() == this.mPreviousDownloadPercentage) {
                    if (LOG.isFineEnabled()) {
                        new StringBuilder(" called with newToi with same downloading percent ('").append(toi.getDownloadPercent())
                                .append("'), no changes.");
                    }
                    return;
                }
            }
        }
        // A null snapshot or null status hides the group and all children and stops the queued
        // pulse.
        if (toi == null || toi.getOfflineStatus() == null) {
            setVisibility(8);
            this.mQueuedIcon.clearAnimation();
            this.mQueuedIcon.setVisibility(8);
            if (this.mDownloadingProgressBar != null) {
                this.mDownloadingProgressBar.setVisibility(8);
            }
            this.mCachedIcon.setVisibility(8);
        } else {
            if (LOG.isFineEnabled()) {
                new StringBuilder(" newToi offlineStatus not null, status: ").append(toi.getOfflineStatus()).append("...");
            }
            switch (toi.getOfflineStatus()) {
                // An error is shown the same way as having no state.
                case ERRORED:
                    setVisibility(8);
                    this.mQueuedIcon.clearAnimation();
                    this.mQueuedIcon.setVisibility(8);
                    if (this.mDownloadingProgressBar != null) {
                        this.mDownloadingProgressBar.setVisibility(8);
                    }
                    this.mCachedIcon.setVisibility(8);
                    break;
                case REQUESTED_QUEUED:
                    setVisibility(0);
                    // The pulse animation restarts on each change into this state.
                    this.mQueuedIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pulse));
                    this.mQueuedIcon.setVisibility(0);
                    if (this.mDownloadingProgressBar != null) {
                        this.mDownloadingProgressBar.setVisibility(8);
                    }
                    this.mCachedIcon.setVisibility(8);
                    break;
                case CACHED:
                    setVisibility(0);
                    this.mQueuedIcon.clearAnimation();
                    this.mQueuedIcon.setVisibility(8);
                    if (this.mDownloadingProgressBar != null) {
                        this.mDownloadingProgressBar.setVisibility(8);
                    }
                    this.mCachedIcon.setVisibility(0);
                    break;
                case REQUESTED_DOWNLOADS_PAUSED:
                    setVisibility(0);
                    if (this.mDownloadingProgressBar != null) {
                        this.mDownloadingProgressBar.setVisibility(8);
                    }
                    this.mCachedIcon.setVisibility(8);
                    this.mQueuedIcon.setVisibility(0);
                    this.mQueuedIcon.clearAnimation();
                    // Paused reuses the queued icon, still and at alpha 153 of 255, which is 60%
                    // opacity.
                    this.mQueuedIcon.setImageAlpha(153);
                    break;
                case DOWNLOADING:
                    setVisibility(0);
                    this.mQueuedIcon.clearAnimation();
                    this.mQueuedIcon.setVisibility(8);
                    this.mCachedIcon.setVisibility(8);
                    ProgressBar progressBar = this.mDownloadingProgressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(0);
                        // The percentage is multiplied by 5 before being set; for example, 20
                        // gives 100.
                        this.mDownloadingProgressBar.setProgress(toi.getDownloadPercent() * 5);
                    }
                    break;
                // Any other state leaves the children as they are but is still remembered below.
                default:
                    break;
            }
        }
        // State is remembered after the views change, so the next call's early exits compare
        // against what is shown.
        if (toi != null) {
            this.mPreviousDownloadPercentage = toi.getDownloadPercent();
            this.mDownloadState = toi.getOfflineStatus();
            return;
        }
        this.mPreviousDownloadPercentage = (short) -1;
        this.mDownloadState = null;
    }
}
