// Stand-in for ThinDownloadManager's com.thin.downloadmanager.ThinDownloadManager: downloads over HTTP on a fixed
// thread pool into the destination file and calls back on the main thread; cancelled requests get no callback.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No release(): pool threads live on, unlike ThinDownloadManager, whose release stops its
 * dispatchers.
 */
public class ThinDownloadManager {

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<DownloadRequest> mActive = new HashSet<>();
    private int mNextId;

    public ThinDownloadManager(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        synchronized (mActive) {
            request.mId = ++mNextId;
            mActive.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
                synchronized (mActive) {
                    mActive.remove(request);
                }
            }
        });
        return request.mId;
    }

    public void cancelAll() {
        synchronized (mActive) {
            for (DownloadRequest request : mActive) {
                request.mCancelled = true;
            }
            mActive.clear();
        }
    }

    /**
     * Makes one attempt; ThinDownloadManager retries per the request's retry policy.
     */
    private void download(final DownloadRequest request) {
        if (request.mCancelled) {
            return;
        }
        File file = new File(request.mDestinationUri.getPath());
        HttpURLConnection connection = null;
        int code = -1;
        try {
            connection = (HttpURLConnection) new URL(request.mUri.toString()).openConnection();
            code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.mCancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(request, Callback.PROGRESS, total, percent, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (request.mCancelled) {
                file.delete();
                return;
            }
            post(request, Callback.COMPLETE, 0, 0, null);
        } catch (IOException e) {
            file.delete();
            // errorCode is the HTTP status, or -1 without one; ThinDownloadManager passes its own
            // error constants.
            post(request, Callback.FAILED, 0, code, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private enum Callback { COMPLETE, FAILED, PROGRESS }

    private void post(final DownloadRequest request, final Callback callback, final long total, final int value,
            final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadStatusListener listener = request.mListener;
                if (request.mCancelled || listener == null) {
                    return;
                }
                switch (callback) {
                    case COMPLETE:
                        listener.onDownloadComplete(request.mId);
                        break;
                    case FAILED:
                        listener.onDownloadFailed(request.mId, value, message);
                        break;
                    case PROGRESS:
                        listener.onProgress(request.mId, total, value);
                        break;
                }
            }
        });
    }
}
