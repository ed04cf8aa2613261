/*
 * Callback that receives a user profile together with SyncManager's sync statistics.
 */
package unnamed;

public interface SyncSuccessListener {

    public abstract void onResult(User newUserProfile, SyncManager.SyncStats syncStats);

}
