// Stand-in for Play Services' PaymentsClient (com.google.android.gms.wallet; not served); the app only declares a field of this type.
package com.google.android.gms.wallet;

public class PaymentsClient {

    private PaymentsClient() {
    }
}
