/*
 * Stand-in for the app's web services (every *.example host) and for its Azure Mobile Apps backend
 * (https://backend.example/tables/...), none of which can be had. One small server on 127.0.0.1 answers
 * for all of them, routed by path only (the Host header does not matter), doing the real work on data it
 * keeps in memory for the life of the process. Test-only helpers live under /test/.
 *
 * Start: java -cp <classes>:gson-2.8.5.jar stub.server.WebServices
 *   -Dstub.https.port (443), -Dstub.http.port (80), -Dstub.keystore (stubs/server.jks, password changeit).
 * It exits by itself when the process that started it ends.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class WebServices {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static void main(String[] args) throws Exception {
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int httpsPort = Integer.getInteger("stub.https.port", 443), httpPort = Integer.getInteger("stub.http.port", 80);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(System.getProperty("stub.keystore", "stubs/server.jks"))));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", WebServices::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server on 127.0.0.1 https:" + httpsPort + " http:" + httpPort);
    }

    private static SSLContext tls(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) {
        Call c = null;
        try {
            c = new Call(ex);
            if (c.path.startsWith("/tables/")) Tables.handle(c);
            else if (!Services.handle(c)) c.text(404, "not found");
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            if (c != null && !c.replied) reply(c, 400, "bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null && !c.replied) reply(c, 500, "error: " + e);
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
            ex.close();
        }
    }

    private static void reply(Call c, int code, String text) {
        try {
            c.text(code, text);
        } catch (IOException ignored) {
        }
    }

    /** A file part of a multipart/form-data body. */
    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** One request: its params (query, form or multipart fields), uploaded files, and the reply helpers. */
    static final class Call {
        final HttpExchange ex;
        final String method, path;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        boolean replied;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            body = readAll(ex.getRequestBody());
            form(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8));
            else if (lower.startsWith("multipart/form-data")) multipart(type);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** A param's value, "" when not sent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        JsonObject jsonBody() {
            return new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject();
        }

        void send(int code, String type, byte[] data) throws IOException {
            replied = true;
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            if (data.length > 0) ex.getResponseBody().write(data);
        }

        void text(int code, String s) throws IOException {
            send(code, "text/plain; charset=utf-8", s.getBytes(UTF_8));
        }

        void json(int code, Object o) throws IOException {
            send(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
        }

        private void form(String raw) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        /** Splits the body on the boundary; the body is read as ISO-8859-1 so that chars map 1:1 to bytes. */
        private void multipart(String type) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw new IllegalArgumentException("multipart without boundary");
            String all = new String(body, ISO_8859_1), delim = "--" + m.group(1);
            int at = all.indexOf(delim);
            while (at >= 0 && !all.startsWith("--", at + delim.length())) {
                int start = all.indexOf("\r\n", at) + 2, next = all.indexOf("\r\n" + delim, start);
                int split = all.indexOf("\r\n\r\n", start);
                if (start < 2 || next < 0 || split < 0 || split > next) throw new IllegalArgumentException("bad multipart");
                String head = all.substring(start, split);
                byte[] data = all.substring(split + 4, next).getBytes(ISO_8859_1);
                String name = attr(head, "name"), filename = attr(head, "filename");
                if (name == null) throw new IllegalArgumentException("multipart part without name");
                if (filename != null) files.put(name, new Upload(filename.replaceAll(".*[/\\\\]", ""), data));
                else params.put(name, new String(data, UTF_8));
                at = next + 2;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
