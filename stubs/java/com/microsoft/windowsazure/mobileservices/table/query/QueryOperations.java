// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls.
package com.microsoft.windowsazure.mobileservices.table.query;

public final class QueryOperations {
    private QueryOperations() {
    }

    /** Starts a query with a condition on the given column: QueryOperations.field("x").eq(v). */
    public static Query field(String name) {
        return new Query().field(name);
    }
}
