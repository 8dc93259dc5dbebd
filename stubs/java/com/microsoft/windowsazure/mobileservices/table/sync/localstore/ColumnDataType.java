// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

/** Column types for SQLiteLocalStore.defineTable. The app only uses String (a TEXT column). */
public enum ColumnDataType {
    String
}
