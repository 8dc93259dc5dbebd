// Stand-in for Zoho's live chat SDK LDChatConfig (not served); only the members PXRGetEmbedProps calls.
package com.zoho.livechat.android.config;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The chat SDK's library properties, as the server sent them.
 */
public class LDChatConfig {

    private static final PexUtil pexUtil = new PexUtil();

    private LDChatConfig() {
    }

    public static PexUtil getPexUtil() {
        return pexUtil;
    }

    public static class PexUtil {

        /** Stores the properties as JSON text under "libprops" in DeviceConfig's preferences. */
        public void handleLibraryProperties(Hashtable properties) {
            DeviceConfig.getPreferences().edit().putString("libprops", new JSONObject(properties).toString()).commit();
        }
    }
}
