// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;
import java.util.Collection;

/** The rows of a read, with the number of rows the query matched. */
public class MobileServiceList<E> extends ArrayList<E> {
    private final int totalCount;

    public MobileServiceList(Collection<? extends E> items, int totalCount) {
        super(items);
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
