/*
 * Runs one SyncManager.runSync() call on its own thread. The constructor leaves account, fallback
 * account and stage null, so runSync receives nulls for those alongside the download helper and
 * name.
 */
package unnamed;

import rx.Observer;

final class SyncManagerThread extends Thread {
    final SyncManager syncManager;
    final String label;
    final Observer account;
    final DownloadHelper downloadHelper;
    final boolean forceSync;
    final String name;
    final Observer fallbackAccount;
    final SyncManager.SyncStage stage;

    SyncManagerThread(SyncManager syncManager, boolean forceSync, DownloadHelper downloadHelper, String name) {
        super();
        this.syncManager = syncManager;
        this.forceSync = forceSync;
        this.label = null;
        this.account = null;
        this.downloadHelper = downloadHelper;
        this.name = name;
        this.fallbackAccount = null;
        this.stage = null;
    }

    @Override
    public final void run() {
        try {
            syncManager.runSync(this.account, this.downloadHelper, this.name, this.fallbackAccount, this.stage);
        } catch (Throwable t) {
            if (syncManager.syncLogger.isSevereEnabled())
                syncManager.syncLogger.severe("SyncManagerThread.run()", "sync failed", t);
        }
    }

}
