// Stand-in for Play Services' ArrayUtils (com.google.android.gms.common.util; not served); only the members the app calls.
package com.google.android.gms.common.util;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A new, modifiable list of the array's elements in order. */
    public static <T> ArrayList<T> toArrayList(T[] values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
