// Stand-in for Zoho's live chat SDK UrlUtil (not served); only the members PXRGetEmbedProps calls.
package com.zoho.livechat.android.constants;

public class UrlUtil {

    private UrlUtil() {
    }

    /** The chat service's address; the stand-in server answers for this host. */
    public static String getServiceUrl() {
        return "https://livechat.example";
    }
}
