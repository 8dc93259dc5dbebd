// Stand-in for Zoho's live chat SDK LiveChatUtil (not served); the members PXRGetEmbedProps calls, plus setters to set it up.
package com.zoho.livechat.android.utils;

import android.content.SharedPreferences;

import com.zoho.livechat.android.config.DeviceConfig;

/**
 * The chat settings, kept in DeviceConfig's preferences: screen name, app key, access key, visitor
 * id (avuid) and SDK version.
 */
public class LiveChatUtil {

    /** The SDK version this stand-in reports. */
    static final int VERSION = 1;

    private LiveChatUtil() {
    }

    /** Stores the keys and the version; called by ZohoLiveChat.init. */
    public static void setKeys(String appKey, String accessKey) {
        DeviceConfig.getPreferences().edit()
                .putString("appkey", appKey)
                .putString("accesskey", accessKey)
                .putInt("version", VERSION)
                .commit();
    }

    /** False once the server said this version (stored under "unsupported") is not supported. */
    public static boolean isSupportedVersion() {
        return DeviceConfig.getPreferences().getInt("unsupported", -1) != getVersion();
    }

    public static String getScreenName() {
        return DeviceConfig.getPreferences().getString("screenname", null);
    }

    public static void setScreenName(String screenName) {
        DeviceConfig.getPreferences().edit().putString("screenname", screenName).commit();
    }

    public static String getAVUID() {
        return DeviceConfig.getPreferences().getString("avuid", null);
    }

    public static void setAVUID(String avuid) {
        DeviceConfig.getPreferences().edit().putString("avuid", avuid).commit();
    }

    public static int getVersion() {
        return DeviceConfig.getPreferences().getInt("version", VERSION);
    }

    public static String getAppkey() {
        return DeviceConfig.getPreferences().getString("appkey", null);
    }

    public static String getAccesskey() {
        return DeviceConfig.getPreferences().getString("accesskey", null);
    }

    /** The value as text, or null for null. */
    public static String getString(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
