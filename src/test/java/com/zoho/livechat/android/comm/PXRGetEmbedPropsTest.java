/*
 * Checks how PXRGetEmbedProps fetches the chat properties for the current screen and stores them
 * in the library's preferences. PXRGetEmbedProps runs as a thread: request() starts it only when a
 * screen name is set, and join() waits for the reply to be stored. readmeExample sets up the
 * library and the screen, runs one fetch and returns every stored preference. The other tests
 * change one input each (no screen, an already stored visitor id, empty keys) and check what is
 * stored.
 */
package com.zoho.livechat.android.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The chat library's properties: PXRGetEmbedProps asks getlibprops.ls for the screen
 * and stores what comes back in the library's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class PXRGetEmbedPropsTest {

    /**
     * Each test initialises the library on the Robolectric application, so it reads from and
     * writes to that application's preferences.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /** The README's example, as it stands there. */
    private Map<String, ?> readmeExample() throws InterruptedException {
        ZohoLiveChat.init(application, "fleet-app-key", "fleet-access-key");
        LiveChatUtil.setScreenName("fleet");

        PXRGetEmbedProps props = new PXRGetEmbedProps();
        props.request();
        // Waiting for the thread to end means the preferences hold the reply before they are read.
        props.join();

        return DeviceConfig.getPreferences().getAll();
    }

    @Test
    public void exampleFetchesThePropertiesAndStoresTheVisitorId() throws Exception {
        Map<String, ?> stored = readmeExample();
        System.out.println("Stored by PXRGetEmbedProps: " + stored);

        JSONObject props = new JSONObject((String) stored.get("emprops"));
        assertEquals("fleet", props.getString("screen"));
        // The visitor id is expected to appear three times: in the stored properties, on its own,
        // and inside the library properties.
        assertEquals(props.getString("avuid"), stored.get("avuid"));
        assertEquals(props.getString("avuid"), new JSONObject((String) stored.get("libprops")).getString("avuid"));
        assertEquals("true", stored.get("pushallowed"));
    }

    @Test
    public void withoutAScreenNameItFetchesNothing() throws Exception {
        ZohoLiveChat.init(application, "fleet-app-key", "fleet-access-key");

        PXRGetEmbedProps props = new PXRGetEmbedProps();
        props.request();

        // A thread that is still NEW was never started, so no request went out.
        assertEquals(Thread.State.NEW, props.getState());
        SharedPreferences prefs = DeviceConfig.getPreferences();
        assertFalse(prefs.contains("emprops"));
        assertFalse(prefs.contains("avuid"));
    }

    @Test
    public void aStoredVisitorIdIsKeptAndNoNewOneAskedFor() throws Exception {
        ZohoLiveChat.init(application, "fleet-app-key", "fleet-access-key");
        LiveChatUtil.setAVUID("visitor-1");

        Map<String, ?> stored = readmeExample();

        assertNotNull(stored.get("emprops"));
        // When a visitor id is already stored, the reply carries none, and the stored id stays the
        // same.
        assertFalse(new JSONObject((String) stored.get("emprops")).has("avuid"));
        assertEquals("visitor-1", stored.get("avuid"));
    }

    @Test
    public void anErrorReplyMarksTheChatNotAllowed() throws Exception {
        // Empty keys make the service answer with an error, which is expected to set
        // embednotallowed and to store neither properties nor a visitor id.
        ZohoLiveChat.init(application, "", "");
        LiveChatUtil.setScreenName("fleet");

        PXRGetEmbedProps props = new PXRGetEmbedProps();
        props.request();
        props.join();

        SharedPreferences prefs = DeviceConfig.getPreferences();
        assertTrue(prefs.getBoolean("embednotallowed", false));
        assertFalse(prefs.contains("emprops"));
        assertFalse(prefs.contains("avuid"));
    }
}
