// Stand-in for the Azure Mobile Apps SDK, which is not served. Only the members the app calls,
// plus the plumbing they share (HTTP to the backend, Gson, futures).
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceJsonTable;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * A client of one Azure Mobile Apps backend. Tables live at {appUrl}/tables/{name}; a class's
 * table is named after its simple name. Each client has one sync context.
 */
public class MobileServiceClient {
    private static final int TIMEOUT_MS = 20000;

    private final String appUrl;
    private final Context context;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private MobileServiceSyncContext syncContext;

    public MobileServiceClient(String appUrl, Context context) throws MalformedURLException {
        this(new URL(appUrl), context);
    }

    public MobileServiceClient(URL appUrl, Context context) {
        String url = appUrl.toString();
        this.appUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public synchronized MobileServiceSyncContext getSyncContext() {
        if (syncContext == null) {
            syncContext = new MobileServiceSyncContext(this);
        }
        return syncContext;
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(Class<E> type) {
        return new MobileServiceSyncTable<E>(type.getSimpleName(), this, type);
    }

    public MobileServiceJsonTable getTable(String name) {
        return new MobileServiceJsonTable(name, this);
    }

    public <E> MobileServiceTable<E> getTable(Class<E> type) {
        return new MobileServiceTable<E>(type.getSimpleName(), this, type);
    }

    public Gson getGson() {
        return gson;
    }

    /** Runs the work now, on the calling thread; get() gives its result or its exception. */
    public static <T> Future<T> runNow(Callable<T> work) {
        FutureTask<T> future = new FutureTask<T>(work);
        future.run();
        return future;
    }

    /** A backend reply: the HTTP status and the parsed JSON body (JsonNull when empty). */
    public static final class Response {
        public final int status;
        public final JsonElement body;

        Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * One call to the backend. path is e.g. "/tables/HVI_Parts/&lt;id&gt;"; filter, when not
     * null, is sent as ?filter=&lt;URL-encoded JSON&gt;. Only a failed connection throws (with
     * the IOException as its cause); every HTTP status comes back in the Response.
     */
    public Response request(String method, String path, JsonElement filter, JsonElement body)
            throws MobileServiceException {
        try {
            String url = appUrl + new URI(null, null, path, null).getRawPath();
            if (filter != null) {
                url += "?filter=" + URLEncoder.encode(filter.toString(), "UTF-8");
            }
            byte[] payload = body == null ? null : gson.toJson(body).getBytes("UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
            } catch (ProtocolException e) {
                // The JDK's HttpURLConnection (under Robolectric) refuses PATCH; Android's takes it.
                connection.disconnect();
                return rawRequest(new URL(url), method, payload);
            }
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestProperty("Accept", "application/json");
                if (payload != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(payload);
                    out.close();
                }
                int status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                return new Response(status, parse(in == null ? new byte[0] : readAll(in)));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | URISyntaxException e) {
            throw new MobileServiceException(method + " " + path + " failed: " + e, e);
        }
    }

    /**
     * The same exchange over a plain (TLS) socket, for methods HttpURLConnection refuses. An
     * HTTP/1.0 request: the reply is neither chunked nor kept alive, so it ends with the stream.
     */
    private Response rawRequest(URL url, String method, byte[] payload) throws IOException {
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        Socket socket;
        if ("https".equals(url.getProtocol())) {
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(url.getHost(), port);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            socket = ssl;
        } else {
            socket = new Socket(url.getHost(), port);
        }
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] body = payload == null ? new byte[0] : payload;
            String head = method + " " + url.getFile() + " HTTP/1.0\r\nHost: " + url.getHost()
                    + "\r\nAccept: application/json\r\nContent-Type: application/json; charset=utf-8"
                    + "\r\nContent-Length: " + body.length + "\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes("UTF-8"));
            out.write(body);
            out.flush();
            String reply = new String(readAll(socket.getInputStream()), "UTF-8");
            int headEnd = reply.indexOf("\r\n\r\n");
            if (!reply.startsWith("HTTP/") || headEnd < 0) {
                throw new IOException("not an HTTP reply: " + reply);
            }
            int status = Integer.parseInt(reply.split(" ")[1].trim());
            return new Response(status, parse(reply.substring(headEnd + 4).getBytes("UTF-8")));
        } finally {
            socket.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonElement parse(byte[] body) throws IOException {
        String text = new String(body, "UTF-8").trim();
        if (text.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE; // not JSON (e.g. a plain-text error page)
        }
    }
}
