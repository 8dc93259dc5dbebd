// Stand-in for Play Services' CommonStatusCodes (com.google.android.gms.common.api; not served); only the constants the app uses.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SUCCESS = 0;

    protected CommonStatusCodes() {
    }
}
