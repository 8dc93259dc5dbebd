// Stand-in for gotev uploadservice's MultipartUploadRequest (not served); only the members the app calls, doing a real upload.
package net.gotev.uploadservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data POST of text parameters and files. startUpload() sends it with
 * HttpURLConnection on a background thread and returns at once. A failed connection or a 5xx answer
 * is tried again, up to setMaxRetries() more times with a growing pause; any other answer ends the
 * upload (2xx completed, else error). With a notification config, a notification shows the upload
 * and its end (the end one is left out when that status has autoClear).
 */
public class MultipartUploadRequest {

    private static final String TAG = "UploadService";
    private static final String CHANNEL = "uploadservice";

    private final Context context;
    private final String uploadId;
    private final URL url;
    private final List<String[]> parameters = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private UploadNotificationConfig notificationConfig;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uploadId = uploadId == null || uploadId.isEmpty() ? UUID.randomUUID().toString() : uploadId;
        this.url = new URL(serverUrl);
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
            throw new MalformedURLException("Only http and https URLs can be used: " + serverUrl);
        }
    }

    /** Adds the file at the path as the part named parameterName. */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No file to upload at " + path);
        }
        files.add(new String[]{path, parameterName});
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.add(new String[]{paramName, paramValue == null ? "" : paramValue});
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        notificationConfig = config;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = Math.max(0, maxRetries);
        return this;
    }

    /** Starts the upload on its own thread and returns its id. */
    public String startUpload() {
        final List<String[]> params = new ArrayList<>(parameters);
        final List<String[]> fileList = new ArrayList<>(files);
        final UploadNotificationConfig config = notificationConfig;
        final int retries = maxRetries;
        // The upload runs on a plain daemon thread started here and sends no status broadcasts,
        // unlike the library, which hands the upload to its UploadService and reports progress and
        // results to listeners. With no service, the upload stops if the app's process is killed.
        Thread worker = new Thread(() -> upload(params, fileList, config, retries), "upload-" + uploadId);
        worker.setDaemon(true);
        worker.start();
        return uploadId;
    }

    private void upload(List<String[]> params, List<String[]> fileList, UploadNotificationConfig config, int retries) {
        notify(config == null ? null : config.progress, "Uploading", true);
        long pause = 1000;
        for (int attempt = 0; ; attempt++) {
            String failure;
            try {
                int code = post(params, fileList);
                if (code / 100 == 2) {
                    Log.i(TAG, uploadId + " completed: HTTP " + code);
                    notify(config == null ? null : config.completed, "Upload completed", false);
                    return;
                }
                failure = "HTTP " + code;
                if (code < 500) {
                    attempt = retries;
                }
            } catch (IOException e) {
                failure = e.toString();
            }
            if (attempt >= retries) {
                Log.w(TAG, uploadId + " failed: " + failure);
                notify(config == null ? null : config.error, "Upload failed", false);
                return;
            }
            Log.w(TAG, uploadId + " attempt " + (attempt + 1) + " failed (" + failure + "), retrying");
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                return;
            }
            pause = Math.min(pause * 2, 10000);
        }
    }

    /** Sends the request once and returns the HTTP status. */
    private int post(List<String[]> params, List<String[]> fileList) throws IOException {
        String boundary = "-------UploadServiceBoundary" + System.nanoTime();
        List<Object> segments = new ArrayList<>();
        long length = 0;
        for (String[] p : params) {
            byte[] part = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(p[0])
                    + "\"\r\n\r\n" + p[1] + "\r\n").getBytes(StandardCharsets.UTF_8);
            segments.add(part);
            length += part.length;
        }
        for (String[] f : fileList) {
            File file = new File(f[0]);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + quote(f[1])
                    + "\"; filename=\"" + quote(file.getName()) + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            segments.add(head);
            segments.add(file);
            segments.add("\r\n".getBytes(StandardCharsets.UTF_8));
            length += head.length + file.length() + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        segments.add(end);
        length += end.length;

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(length);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (Object segment : segments) {
                    if (segment instanceof File) {
                        try (InputStream in = new FileInputStream((File) segment)) {
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                    } else {
                        out.write((byte[]) segment);
                    }
                }
            }
            int code = connection.getResponseCode();
            InputStream reply = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (reply != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = reply.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                reply.close();
                Log.d(TAG, uploadId + " server response: " + body.toString("UTF-8"));
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    private static String quote(String s) {
        return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    /** Shows (or, for an end status with autoClear, removes) this upload's notification. */
    private void notify(UploadNotificationStatusConfig status, String text, boolean ongoing) {
        if (status == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int id = uploadId.hashCode();
        if (!ongoing && status.autoClear) {
            manager.cancel(id);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Uploads", NotificationManager.IMPORTANCE_LOW));
        }
        // The content text is one of the fixed strings passed in ("Uploading", "Upload completed",
        // "Upload failed"). The library instead shows the status config's own message, with its
        // placeholders filled in.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(ongoing ? android.R.drawable.stat_sys_upload : android.R.drawable.stat_sys_upload_done)
                .setContentTitle(status.title)
                .setContentText(text)
                .setOngoing(ongoing);
        if (ongoing) {
            // This stub never knows how many bytes have been sent, so the bar stays indeterminate
            // for the whole upload. The library instead updates a determinate bar from the bytes
            // uploaded.
            builder.setProgress(0, 0, true);
        }
        manager.notify(id, builder.build());
    }
}
