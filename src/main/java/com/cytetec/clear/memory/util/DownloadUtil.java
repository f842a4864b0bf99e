/*
 * Downloads a URL to a file through one shared OkHttpClient. download enqueues the call;
 * onResponse streams the body to disk, reporting whole-percent progress and then success, while
 * every error, HTTP or I/O, goes to onDownloadFailed. The target is either Constant.NewApk or a
 * writable folder picked by getWritableDir, with a name from getFileName.
 */
package com.cytetec.clear.memory.util;

import android.os.Environment;

import com.cytetec.clear.widget.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file on OkHttp's background thread. The listener is called on that thread.
 */
public class DownloadUtil {
    private static DownloadUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Synchronized, so threads racing on the first call still get one instance and share its
     * client.
     */
    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * @param isUpdate true for the app update: the apk is saved as Constant.NewApk, where
     *                 HttpUtil.updateVersion looks for an already downloaded update. Otherwise it
     *                 is saved under saveDir with the url's file name.
     */
    public void download(final String url, final String saveDir, final boolean isUpdate, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; every listener call comes from OkHttp's callback thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as an unreachable host arrive here and never reach
                // onResponse.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // Non-2xx responses are turned into an IOException, so they end in
                    // onDownloadFailed and not in an error page saved as the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // An existing file of the same name is overwritten.
                    File file = isUpdate ? new File(Constant.NewApk) : new File(getWritableDir(saveDir), getFileName(url));
                    // Creates the missing parent folders; failure here surfaces later, when
                    // FileOutputStream throws.
                    file.getParentFile().mkdirs();
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0.
                    long total = body.contentLength();
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        // E.g. 500000 of 2000000 bytes gives 25; sum * 100 is computed as a long,
                        // so large files do not overflow.
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        // Only changes are reported, so each percent reaches the listener at most
                        // once rather than once per buffer.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onDownloading(progress);
                        }
                    }
                    out.flush();
                    // Called before the stream is closed in finally, and the close errors there
                    // are ignored.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    // Closing the response releases its connection for reuse even when the copy
                    // failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Callers pass Environment.getDownloadCacheDirectory() (/cache), which only the system may
     * write. A folder the app cannot write is replaced by the Download folder of external storage,
     * next to Constant.NewApk (written with WRITE_EXTERNAL_STORAGE; the install FileProvider's
     * "external" root covers it).
     */
    private static File getWritableDir(String saveDir) {
        // A missing path is not a directory, so it also falls through to the Download folder.
        File dir = new File(saveDir);
        if (dir.isDirectory() && dir.canWrite()) {
            return dir;
        }
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Last path segment of the url without its query, e.g. "app.apk".
     */
    private static String getFileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A URL ending in '/' has an empty last segment, and then "download.apk" is used.
        return name.length() > 0 ? name : "download.apk";
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
