// Stand-in for the upload service SDK (com.alibaba.sdk.android.media), not served by any registry: posts the file to the upload URL the app server handed out.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads files. The token the app gets from its server is the upload URL: the file's bytes are
 * POSTed (application/octet-stream) to token + "?dir=" + dir + "&name=" + alias on a background
 * thread, and the server answers 200 with the file's public URL as plain text. The listener hears
 * onUploading once, then onUploadComplete (getResult().url set) or onUploadFailed, on the main
 * looper.
 */
public class WantuService {
    private static WantuService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WantuService() {
    }

    public static synchronized WantuService getInstance() {
        if (instance == null) {
            instance = new WantuService();
        }
        return instance;
    }

    /**
     * The body is empty in this stub, so upload() works without this call having run; the real SDK
     * sets itself up asynchronously here.
     */
    public void asyncInit(Context context) {
    }

    /** Starts the upload and returns its task id. */
    public String upload(final File file, final UploadOptions options, final UploadListener listener,
            final String token) {
        final UploadTask task = new UploadTask(StringUtils.getUUID(), file != null ? file.length() : 0);
        if (token == null || token.trim().length() == 0) {
            fail(task, listener, "no upload token");
            return task.getTaskId();
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            fail(task, listener, "cannot read file " + file);
            return task.getTaskId();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploading(task);
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.getResult().url = post(file, options, token.trim());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadComplete(task);
                        }
                    });
                } catch (IOException e) {
                    fail(task, listener, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        }, "upload-" + task.getTaskId());
        worker.setDaemon(true);
        worker.start();
        return task.getTaskId();
    }

    private void fail(final UploadTask task, final UploadListener listener, String message) {
        final FailReason reason = new FailReason(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(task, reason);
            }
        });
    }

    private static String post(File file, UploadOptions options, String token) throws IOException {
        String dir = options.getDir() != null ? options.getDir() : "";
        String name = options.getAliases() != null ? options.getAliases() : file.getName();
        URL url = new URL(token + "?dir=" + URLEncoder.encode(dir, "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(file.length());
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload failed: HTTP " + code);
            }
            String body = readAll(conn.getInputStream()).trim();
            if (body.length() == 0) {
                throw new IOException("upload failed: empty answer");
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
