/*
 * Starts the stand-in for the app's web services and backend (stubs/java/stub/server/WebServices) as a
 * separate JVM for the whole test run, and stops it afterwards. A separate process, because inside the
 * Robolectric sandbox the server's TLS handshake fails. Its output goes to target/stub-server.log.
 * Test runs of several checkouts in one network take turns (a lock file per network namespace), as
 * they share the ports.
 */
package com.sylanex.hanson;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class StubServerListener extends RunListener {
    private static final int PORT = Integer.getInteger("stub.https.port", 443);
    private Process server;
    private FileLock turn;

    @Override
    public void testRunStarted(Description description) throws Exception {
        String network = "";
        try {
            network = Files.readSymbolicLink(Paths.get("/proc/self/ns/net")).toString().replaceAll("\\D", "");
        } catch (IOException | UnsupportedOperationException e) {
            // no network namespaces here: one lock for the machine
        }
        turn = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "hanson-stub-server" + network + ".lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        if (listening()) {
            System.out.println("StubServerListener: 127.0.0.1:" + PORT + " already listens, using that server");
            return;
        }
        File dir = new File(System.getProperty("user.dir")), log = new File(dir, "target/stub-server.log");
        log.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String key : System.getProperties().stringPropertyNames())
            if (key.startsWith("stub.")) cmd.add("-D" + key + "=" + System.getProperty(key));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("stub.server.WebServices");
        server = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        for (long end = System.currentTimeMillis() + 20000; !listening(); Thread.sleep(200)) {
            if (!server.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("the stub server did not start, see " + log);
        }
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        turn.release();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
