// Stand-in for Play Services' Task (com.google.android.gms.tasks; not served); only the members the app calls.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The outcome of an asynchronous operation. Listeners are called on the main thread.
 */
public abstract class Task<TResult> {

    /** Calls the listener on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    /** The result of a successful task; a failed task throws its failure wrapped in a RuntimeException. */
    public abstract TResult getResult();
}
