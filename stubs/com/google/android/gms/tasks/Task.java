/*
 * Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks), as returned by the
 * Firebase Instance ID stand-in. Only the members the app calls.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result of a successful task; null when the task failed. */
    public abstract TResult getResult();

    /** The listener runs later on the main thread, after this method has returned. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
