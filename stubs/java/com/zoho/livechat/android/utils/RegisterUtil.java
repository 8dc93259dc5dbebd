// Stand-in for Zoho's live chat SDK RegisterUtil (not served); only the members PXRGetEmbedProps calls.
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.config.DeviceConfig;

/**
 * Registers this device for chat push messages. The stand-in records the registration in
 * DeviceConfig's preferences: "pushstatus" (push enabled), "istestdevice" and "pushregistered"
 * (the time, in ms). The third argument is accepted and not used.
 */
public class RegisterUtil extends Thread {

    private final boolean enablePush;
    private final boolean testDevice;

    public RegisterUtil(boolean enablePush, boolean testDevice, boolean unused) {
        this.enablePush = enablePush;
        this.testDevice = testDevice;
    }

    @Override
    public void run() {
        DeviceConfig.getPreferences().edit()
                .putBoolean("pushstatus", enablePush)
                .putBoolean("istestdevice", testDevice)
                .putLong("pushregistered", System.currentTimeMillis())
                .commit();
    }
}
