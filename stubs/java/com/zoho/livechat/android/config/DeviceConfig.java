// Stand-in for Zoho's live chat SDK DeviceConfig (not served); only the members PXRGetEmbedProps calls.
package com.zoho.livechat.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.livechat.android.ZohoLiveChat;

/**
 * The chat SDK's store: the SharedPreferences file "ZohoLiveChat" of the application given to
 * ZohoLiveChat.init.
 */
public class DeviceConfig {

    private DeviceConfig() {
    }

    public static SharedPreferences getPreferences() {
        return ZohoLiveChat.getApplicationManager().getApplication().getSharedPreferences("ZohoLiveChat", Context.MODE_PRIVATE);
    }
}
