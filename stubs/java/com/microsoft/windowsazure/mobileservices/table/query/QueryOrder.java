// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.query;

public enum QueryOrder {
    Ascending, Descending
}
