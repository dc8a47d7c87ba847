package com.torvizo.android.vanillaschool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: runs the school-server replacement from stubs/ on the port the app's address
 * setting names, over a fresh copy of the sample data, and resets what a new app process starts
 * without.
 */
public final class TestSchool {
    public static final int PORT = 8765;
    private static Process server;

    /** Starts the server over a fresh copy of stubs/data and returns that copy. */
    public static Path startServer() throws Exception {
        stopServer();
        // Another server on the port would answer in this one's place.
        new java.net.ServerSocket(PORT).close();
        Path data = Files.createTempDirectory("school");
        Path sample = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/SchoolServer.java", String.valueOf(PORT), data.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 200; i++) {
            try {
                get("/requests");
                return data;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("school server did not start");
    }

    public static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Every post the server has received, one form-encoded line each. */
    public static List<String> requests() throws IOException {
        String all = get("/requests");
        return all.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(all.split("\n")));
    }

    public static String get(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What a new process of the app starts without: a cached config, an open database. */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(AppConfig.class, "sAppConfig", null);
        ReflectionHelpers.setStaticField(AppConfig.class, "mForceUpdate", false);
        ReflectionHelpers.setStaticField(JSADataBaseConn.class, "jsaDatabase", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A test rule: the server over fresh data and a new app process for each test. */
    public static final class Running extends ExternalResource {
        /** The server's copy of the sample data. */
        public Path data;

        @Override
        protected void before() throws Exception {
            data = startServer();
            newProcess();
        }

        @Override
        protected void after() {
            try {
                stopServer();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
