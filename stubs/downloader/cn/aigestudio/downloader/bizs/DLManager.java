/* Stand-in for the aigestudio downloader (a small working replacement: fetches a url over HTTP into the app's own storage). */
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.aigestudio.downloader.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download runs on its own thread and is saved in the app's external files folder (its
 * internal one when there is none), named after the url's last path segment. It keeps no state, so
 * getInstance gives a fresh manager for the context.
 */
public final class DLManager {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DLManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DLManager getInstance(Context context) {
        // Each call makes a new manager, unlike the library, whose getInstance keeps one shared
        // manager.
        return new DLManager(context);
    }

    /**
     * This stub fetches the whole url in one request, with no way to stop it, so the listener's
     * onStop is never called.
     */
    public void dlStart(final String url, final IDListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
            }
        });
        new Thread("DLManager") {
            @Override
            public void run() {
                download(url, listener);
            }
        }.start();
    }

    private void download(String url, final IDListener listener) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(dir, name != null ? name : "download");
        boolean writing = false;
        try {
            final HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            final int status = c.getResponseCode();
            if (status >= 400) {
                final String message = c.getResponseMessage();
                c.disconnect();
                error(listener, status, message);
                return;
            }
            final String realUrl = c.getURL().toString();
            final int length = c.getContentLength();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(file.getName(), realUrl, length);
                }
            });
            dir.mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(file);
            writing = true;
            try {
                byte[] buffer = new byte[64 * 1024];
                int total = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    final int progress = total;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
                c.disconnect();
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(file);
                }
            });
        } catch (IOException e) {
            if (writing) file.delete();
            error(listener, -1, String.valueOf(e.getMessage()));
        }
    }

    private void error(final IDListener listener, final int status, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(status, message);
            }
        });
    }
}
