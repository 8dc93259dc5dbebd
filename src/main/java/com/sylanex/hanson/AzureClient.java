package com.sylanex.hanson;

import android.content.Context;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;

/**
 * Builds the client of the Azure Mobile Apps backend. Every call gives a new client, so each DB
 * class initialises its own sync context with its own local store.
 */
public class AzureClient {

    private static final String BACKEND_URL = "https://backend.example";

    private Context context;

    public AzureClient(Context context) {
        this.context = context;
    }

    public MobileServiceClient getAzureClient() throws MalformedURLException {
        return new MobileServiceClient(BACKEND_URL, context);
    }
}
