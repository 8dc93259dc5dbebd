// Stand-in for Zoho's live chat SDK entry class ZohoLiveChat (not served); the members PXRGetEmbedProps calls, plus init to set it up.
package com.zoho.livechat.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Holds the application the chat SDK works for. init stores the app and access keys (through
 * LiveChatUtil, in DeviceConfig's preferences) and follows which activity is in front.
 */
public class ZohoLiveChat {

    private static final ApplicationManager applicationManager = new ApplicationManager();

    private ZohoLiveChat() {
    }

    public static void init(Application application, String appKey, String accessKey) {
        applicationManager.attach(application);
        LiveChatUtil.setKeys(appKey, accessKey);
    }

    public static ApplicationManager getApplicationManager() {
        return applicationManager;
    }

    /** The chat's settings. */
    public static class Chat {

        private Chat() {
        }

        /** The language the chat uses instead of the device's, or null. */
        public static Locale getLanguage() {
            String language = DeviceConfig.getPreferences().getString("language", null);
            return language == null ? null : new Locale(language);
        }

        public static void setLanguage(String language) {
            DeviceConfig.getPreferences().edit().putString("language", language).commit();
        }
    }

    /** The application, a main-thread Handler and the activity in front. */
    public static class ApplicationManager implements Application.ActivityLifecycleCallbacks {

        private Application application;
        private Handler handler;
        private WeakReference<Activity> currentActivity = new WeakReference<>(null);

        synchronized void attach(Application app) {
            if (application != app) {
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
                application = app;
                app.registerActivityLifecycleCallbacks(this);
            }
        }

        public synchronized Application getApplication() {
            if (application == null) {
                throw new IllegalStateException("ZohoLiveChat.init has not been called");
            }
            return application;
        }

        public synchronized Handler getHandler() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }

        public Activity getCurrentActivity() {
            return currentActivity.get();
        }

        /** Takes the chat UI off the activity. The stand-in shows no chat UI, so there is nothing to take off. */
        public void removeChatView(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
