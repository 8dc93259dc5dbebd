/*
 * Fetches the chat library's embed properties from the service on a background thread and applies
 * them to stored preferences. request() starts the thread only when the version is supported and a
 * screen name is set. run() builds the URL from the chosen language, sends app and access keys as
 * headers, and reads the body on a 200 reply. A Hashtable reply is saved as "emprops", drives push
 * registration and the stored AVUID, and clears the error flags; an ArrayList reply holding an
 * error object records the reason and closes the chat view.
 */
package com.zoho.livechat.android.comm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.RegisterUtil;
import com.zoho.wms.common.HttpDataWraper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class PXRGetEmbedProps extends Thread {

	/**
	 * Thread.start may run only once per instance, so each PXRGetEmbedProps makes one request; a
	 * second call throws IllegalThreadStateException.
	 */
	public void request() {
		if (!LiveChatUtil.isSupportedVersion() || LiveChatUtil.getScreenName() == null) {
			return;
		}

		this.start();
	}

	@Override
	public void run() {
		InputStream is = null;
		HttpURLConnection httpConnection = null;

		try {
			String lang = Locale.getDefault().getLanguage();

			// A chat language, when set, overrides the device language for the request and also
			// for the process-wide default locale and the app's resources.
			final Locale chatlocale = ZohoLiveChat.Chat.getLanguage();
			if (chatlocale != null) {
				// Locale.toString gives forms such as "en_US", while getLanguage above gives only
				// "en".
				lang = chatlocale.toString();
				Locale.setDefault(chatlocale);
				Configuration config = new Configuration();
				config.locale = chatlocale;
				ZohoLiveChat.getApplicationManager().getApplication().getResources().updateConfiguration(config, null);
			}

			String url = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/getlibprops.ls?os=2&lang=" + lang;

			// Asks the server to issue an AVUID only when none is stored; the reply's "avuid" key
			// is saved further down.
			if (LiveChatUtil.getAVUID() == null) {
				url = url + "&fetchavuid=true";
			}

			httpConnection = (HttpURLConnection) (new URL(url)).openConnection();
			httpConnection.addRequestProperty("X-Mobilisten-Version", LiveChatUtil.getVersion() + "");
			httpConnection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
			httpConnection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
			httpConnection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());

			httpConnection.setConnectTimeout(30000);
			httpConnection.setReadTimeout(30000);
			httpConnection.setInstanceFollowRedirects(true);

			// Any status other than 200 leaves preferences untouched; the connection is still
			// closed in finally.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				StringBuilder sb = new StringBuilder();
				is = httpConnection.getInputStream();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				String line = "";
				// readLine drops line breaks, so a multi-line body is joined into one string.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				String response = sb.toString();

				try {
					Object obj = HttpDataWraper.getObject(response);

					SharedPreferences preferences = DeviceConfig.getPreferences();

					// A Hashtable is treated as a success reply and an ArrayList as an error
					// wrapper; any other type changes nothing.
					if (obj instanceof Hashtable) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("emprops", response);
						editor.commit();

						Hashtable result = (Hashtable) obj;

						if (result.containsKey("pushnotification_prd")) {
							// A missing or non-Boolean value makes this unboxing cast throw, which
							// the inner catch logs, skipping the rest of this reply.
							boolean pushallowed = (boolean) result.get("pushnotification_prd");

							// Push is turned on only when allowed and no "pushstatus" is stored,
							// and off only when disallowed and one exists; the other two cases
							// change nothing.
							if (pushallowed && !preferences.contains("pushstatus")) {
								editor = DeviceConfig.getPreferences().edit();
								editor.putString("pushallowed", "true");
								editor.commit();

								if (DeviceConfig.getPreferences().contains("fcmid")) {
									(new RegisterUtil(DeviceConfig.getPreferences().getBoolean("enablepush", false), DeviceConfig.getPreferences().getBoolean("istestdevice", false), false)).start();
								}
							} else if (!pushallowed && preferences.contains("pushstatus")) {
								if (DeviceConfig.getPreferences().contains("fcmid")) {
									(new RegisterUtil(false, DeviceConfig.getPreferences().getBoolean("istestdevice", false), false)).start();
								}
							}
						}

						if (result.containsKey("avuid")) {
							LiveChatUtil.setAVUID(LiveChatUtil.getString(result.get("avuid")));
						}

						// A success reply clears both flags that the error branch below may have
						// set.
						editor = DeviceConfig.getPreferences().edit();
						editor.remove("unsupported");
						editor.remove("embednotallowed");
						editor.commit();

						LDChatConfig.getPexUtil().handleLibraryProperties(result);
					} else if (obj instanceof ArrayList) {
						obj = HttpDataWraper.getObject(response);
						// Only the first entry of the list is read, as a Hashtable.
						Hashtable result = (Hashtable) ((ArrayList) obj).get(0);

						String type = (String) result.get("objType");

						if (type != null && type.equalsIgnoreCase("error")) {
							String exception = null;
							if (result.containsKey("objString")) {
								Hashtable objString = (Hashtable) result.get("objString");
								exception = (String) objString.get("exception");
							}

							// An "UnSupported Version" error stores the current version under
							// "unsupported"; any other error clears that key and sets
							// "embednotallowed" instead.
							if (exception != null && exception.equalsIgnoreCase("UnSupported Version")) {
								SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
								editor.putInt("unsupported", LiveChatUtil.getVersion());
								editor.commit();

								// Removing the chat view is posted to the application handler
								// rather than run on this background thread.
								ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
									@Override
									public void run() {
										ZohoLiveChat.getApplicationManager().removeChatView(ZohoLiveChat.getApplicationManager().getCurrentActivity());
									}
								});
							} else {
								SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
								editor.remove("unsupported");
								editor.putBoolean("embednotallowed", true);
								editor.commit();

								ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
									@Override
									public void run() {
										ZohoLiveChat.getApplicationManager().removeChatView(ZohoLiveChat.getApplicationManager().getCurrentActivity());
									}
								});
							}

							// Both error cases also send a local "receivelivechat" broadcast with
							// message "closeui".
							Intent intent = new Intent("receivelivechat");
							intent.putExtra("message", "closeui");
							LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);

							// When push was registered, a RegisterUtil run with push disabled is
							// started.
							if (DeviceConfig.getPreferences().contains("fcmid") && preferences.contains("pushstatus")) {
								(new RegisterUtil(false, DeviceConfig.getPreferences().getBoolean("istestdevice", false), false)).start();
							}
						}
					}
				} catch (Exception e) {
					// Parse and cast failures are only logged; stored preferences keep whatever
					// was committed before the failure.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after success or any exception, closing the stream and connection if each was
			// opened.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	}
}
