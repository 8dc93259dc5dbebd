// Stand-in for Play Services' OnCompleteListener (com.google.android.gms.tasks; not served); only the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
