/*
 * A test helper. The constructor resets static state, writes the config JSON to a temp file and
 * starts the Python stub with port 0. It then reads the first stdout line, "port N", to learn the
 * port and points Constant.updateBaseHost at it. close() destroys the process, so the object suits
 * try-with-resources. waitFor pumps Robolectric's main looper while polling a condition.
 */
package com.cytetec.clear;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cytetec.clear.net.HttpManager;
import com.cytetec.clear.net.HttpUtil;
import com.cytetec.clear.widget.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server for a test: stubs/server/app_server.py on a free port of this machine, with
 * Constant.updateBaseHost pointed at it. fresh() forgets what the previous test's app left in static
 * settings and singletons (the sandbox outlives a test), as a new process would.
 */
public class AppServer implements AutoCloseable {
    /**
     * The port the stub reported, fixed per instance.
     */
    public final int port;
    private final Process process;

    /** release: apk file, version code, name, log and "--forcibly" if wanted; none for config only. */
    public AppServer(String configJson, Object... release) throws Exception {
        fresh();
        File config = File.createTempFile("config", ".json");
        Files.write(config.toPath(), configJson.getBytes(StandardCharsets.UTF_8));
        List<String> cmd = new ArrayList<>(Arrays.asList("python3", "stubs/server/app_server.py",
                "--port", "0", "--config", config.getPath()));
        String[] names = {"--apk", "--version-code", "--version-name", "--log"};
        for (int i = 0; i < release.length; i++) {
            // The first four extras are paired with their flags and the rest are passed bare.
            // (apk, 7, "1.1", log, "--forcibly") gives --apk apk --version-code 7 --version-name
            // 1.1 --log log --forcibly.
            cmd.addAll(i < names.length ? Arrays.asList(names[i], "" + release[i]) : Arrays.asList("" + release[i]));
        }
        // The server's stderr shows in the test output, while stdout stays piped so the port can
        // be read.
        process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // If the stub exits before printing, readLine returns null and this line throws.
        port = Integer.parseInt(line.substring("port ".length()));
        Constant.updateBaseHost = "http://localhost:" + port + "/api/";
    }

    public static void fresh() throws Exception {
        Constant.NewApk = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "clear.apk";
        // Until a server starts, the host points at localhost port 1 instead of a previous test's
        // server.
        Constant.updateBaseHost = "http://localhost:1/api/";
        HttpManager.Instance = null;
        // HttpUtil's Instance is cleared through reflection with access checks turned off, as
        // HttpManager's is cleared directly above.
        Field instance = HttpUtil.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The support FileProvider keeps each authority's roots, here the last test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A copy of the app's own package (built by aapt, version code 7) to serve as the release. */
    public static File release() throws Exception {
        File apk = File.createTempFile("release", ".apk");
        // REPLACE_EXISTING is needed because createTempFile has already created the target file.
        Files.copy(new File("target/app.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // Up to 200 rounds, each a 50 ms real sleep plus 50 ms of looper time, which gives the 10
        // s.
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(ok);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
