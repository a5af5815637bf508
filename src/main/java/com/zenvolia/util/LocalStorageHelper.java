/*
 * Turns a media result or URL into a file in external storage and hands its Uri to a listener.
 * Video goes through a one-thread network download manager, and GIF bytes come through Glide with
 * its disk cache. One shared instance holds the newest URL, the last finished Uri, the media type,
 * the waiting listener and the progress dialog. Each entry point either replays the finished Uri
 * for a repeated URL, or resets that state, cancels queued downloads, frees the output path and
 * starts a fetch. Callbacks compare their URL with mCurrentUrl so only the newest request reports,
 * and saveToGallery chains a request with a copy and a media scan.
 */
package com.zenvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.zenvolia.R;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import static com.zenvolia.util.LogUtils.LOGD;
import static com.zenvolia.util.LogUtils.LOGE;
import static com.zenvolia.util.LogUtils.makeLogTag;

/**
 * Single instance shared by all callers, so every request overwrites the state of any request
 * still running.
 */
public class LocalStorageHelper {

    private static final String TAG = makeLogTag(LocalStorageHelper.class);
    /**
     * Base name of the output file, to which generateSharedOutputFileName appends a session index,
     * e.g. index 3 with a GIF gives ".animated3.gif".
     */
    private static final String SHARED_OUTPUT_FILE_NAME = ".animated";

    /**
     * Folder under the external storage root that saveToGallery copies finished files into.
     */
    private static final String SAVE_DIRECTORY = "gif_for_messenger_zenvolia";

    /**
     * Values for mediaType; its initial 0 matches neither, so completion callbacks deliver a Uri
     * only once a request has set the type.
     */
    private static final int VIDEO = 1;
    private static final int GIF = 2;

    /**
     * Created lazily on the first getInstance call.
     */
    private static LocalStorageHelper sInstance;
    private int mediaType = 0;

    /**
     * URL of the newest request; callbacks whose URL differs are treated as stale and dropped.
     */
    private String mCurrentUrl;
    /**
     * Uri of the newest finished file, or null while a fetch is pending, which is what makes a
     * repeated URL replay without refetching.
     */
    private Uri mLastLoadedUri;
    private MaterialDialog mDialog;

    private static final int DOWNLOAD_THREAD_POOL_SIZE = 1;
    /**
     * A pool of one runs downloads one at a time, and each new request cancels the queue before
     * adding its own.
     */
    private ThinDownloadManager mDownloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);

    /**
     * Listener of the pending request, cleared after delivery or failure so it is called at most
     * once.
     */
    private OnWriteFinishedListener mOnWriteFinishedListener;
    /**
     * Bound to the looper of the thread that first calls getInstance; addMediaToLibrary posts its
     * work here.
     */
    private Handler mHandler = new Handler();

    public static LocalStorageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocalStorageHelper();
        }

        return sInstance;
    }

    public interface OnWriteFinishedListener {
        void onWriteFinished(Uri resultUri);
    }

    private LocalStorageHelper() {
        // private constructor to disallow public use.
    }

    private void cancelDownloads() {
        mDownloadManager.cancelAll();
    }

    public Uri getLocalUriForRawResource(int id) {
        return Uri.parse("android.resource://" + ZenvoliaApp.getInstance().getPackageName() + "/" + id);
    }

    /**
     * Picks the MP4 URL for results with audio and the tiny GIF URL otherwise; a null result
     * returns with no dialog and no callback.
     */
    public void getLocalUriForURL(final Activity activity, final Result result, final OnWriteFinishedListener onWriteFinishedListener) {
        if (result == null) {
            return;
        }

        final String url;
        if(result.isHasAudio()) {
            url = ResultHelper.getMp4Url(result);
        } else {
            url = GifHelper.getTinyGifUrl(result);
        }

        final int messageId = result.isHasAudio() ? R.string.preparing_video : R.string.preparing_gif;

        // Decides both the extension and the fetch route, so an audio result on a device without
        // video support takes the Glide route with the MP4 URL chosen above.
        final boolean canPlayVideo = CompatibilityUtils.canPlayVideo() && result.isHasAudio();

        if (url != null) {
            // Replay needs the same URL, a finished Uri and a non-null listener; with a null
            // listener the same URL falls through and is fetched again.
            if (url.equals(mCurrentUrl) && mLastLoadedUri != null && onWriteFinishedListener != null) {
                onWriteFinishedListener.onWriteFinished(mLastLoadedUri);
            } else {
                if(onWriteFinishedListener != null) {
                    // Only callers that expect a callback get a dialog, which the completion or
                    // failure path later dismisses.
                    showDialog(activity, messageId);
                }

                mediaType = canPlayVideo ? VIDEO : GIF;
                // State is reset before the fetch starts so its callbacks pass the mCurrentUrl
                // check and no old Uri can be replayed meanwhile.
                mLastLoadedUri = null;
                mCurrentUrl = url;
                mOnWriteFinishedListener = onWriteFinishedListener;

                // Cancels queued network downloads only; Glide loads keep running and are filtered
                // by the URL check in their callbacks.
                cancelDownloads();

                // Output lives in the external storage root, e.g. ".animated2.mp4" for video or
                // ".animated2.gif" otherwise.
                File destination = new File(Environment.getExternalStorageDirectory(), generateSharedOutputFileName() + "." + getExtensionForCase(canPlayVideo));

                // An existing file is deleted first, and the fetch starts only if the path ends up
                // free.
                if (!destination.exists() || destination.delete()) {
                    if (canPlayVideo) {
                        getFromNetwork(url, destination);
                    } else {
                        getFromCache(url, destination);
                    }
                }
            }
        }
    }

    /**
     * Same flow as getLocalUriForURL but always takes the network route and a .mp4 name, whatever
     * the device supports.
     */
    public void getLocalUriForMP4(final Activity activity, final String url, final OnWriteFinishedListener onWriteFinishedListener) {
        final int messageId = R.string.preparing_video;

        if (url != null) {
            if (url.equals(mCurrentUrl) && mLastLoadedUri != null && onWriteFinishedListener != null) {
                onWriteFinishedListener.onWriteFinished(mLastLoadedUri);
            } else {
                if(onWriteFinishedListener != null) {
                    showDialog(activity, messageId);
                }

                mediaType = VIDEO;
                mLastLoadedUri = null;
                mCurrentUrl = url;
                mOnWriteFinishedListener = onWriteFinishedListener;

                cancelDownloads();

                File destination = new File(Environment.getExternalStorageDirectory(), generateSharedOutputFileName() + ".mp4");

                if (!destination.exists() || destination.delete()) {
                    getFromNetwork(url, destination);
                }
            }
        }
    }


    /**
     * Same flow but always takes the Glide route and a .gif name.
     */
    public void getLocalUriForGIF(final Activity activity, final String url, final OnWriteFinishedListener onWriteFinishedListener) {
        final int messageId = R.string.preparing_gif;

        if (url != null) {
            if (url.equals(mCurrentUrl) && mLastLoadedUri != null && onWriteFinishedListener != null) {
                onWriteFinishedListener.onWriteFinished(mLastLoadedUri);
            } else {
                if(onWriteFinishedListener != null) {
                    showDialog(activity, messageId);
                }

                mediaType = GIF;
                mLastLoadedUri = null;
                mCurrentUrl = url;
                mOnWriteFinishedListener = onWriteFinishedListener;

                cancelDownloads();

                File destination = new File(Environment.getExternalStorageDirectory(), generateSharedOutputFileName() + ".gif");

                if (!destination.exists() || destination.delete()) {
                    getFromCache(url, destination);
                }
            }
        }
    }

    /**
     * Uses the caller's URL instead of one taken from the result, which here supplies only the
     * audio flag and must be non-null because isHasAudio is called unguarded.
     */
    public void getLocalUriForURL(final Activity activity, final Result result, String url, final OnWriteFinishedListener onWriteFinishedListener) {

        final int messageId = result.isHasAudio() ? R.string.preparing_video : R.string.preparing_gif;

        final boolean canPlayVideo = CompatibilityUtils.canPlayVideo() && result.isHasAudio();

        if (url != null) {
            if (url.equals(mCurrentUrl) && mLastLoadedUri != null && onWriteFinishedListener != null) {
                onWriteFinishedListener.onWriteFinished(mLastLoadedUri);
            } else {
                if(onWriteFinishedListener != null) {
                    showDialog(activity, messageId);
                }

                mediaType = canPlayVideo ? VIDEO : GIF;
                mLastLoadedUri = null;
                mCurrentUrl = url;
                mOnWriteFinishedListener = onWriteFinishedListener;

                cancelDownloads();

                File destination = new File(Environment.getExternalStorageDirectory(), generateSharedOutputFileName() + "." + getExtensionForCase(canPlayVideo));

                if (!destination.exists() || destination.delete()) {
                    if (canPlayVideo) {
                        getFromNetwork(url, destination);
                    } else {
                        getFromCache(url, destination);
                    }
                }
            }
        }
    }

    /**
     * Copies the whole asset into memory in 64 KiB reads and returns null if opening or reading
     * throws an IOException.
     */
    public byte[] readFromAssets(Context context, final String path) {
        byte[] bytes = null;

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open(path);

            byte[] buffer = new byte[1024 * 64];

            int read;
            while ((read = is.read(buffer)) != -1) {
                stream.write(buffer, 0, read);
            }

            bytes = stream.toByteArray();
            stream.close();
            is.close();
        } catch (IOException e) {
            LOGD(TAG, "Failed to read GIF asset at path: " + path, e);
        }

        return bytes;
    }

    /**
     * Shows an indeterminate progress dialog; a null activity shows nothing and leaves mDialog as
     * it was.
     */
    private void showDialog(final Activity activity, final int messageId) {
        if (activity != null) {
            mDialog = new MaterialDialog.Builder(activity)
                    .content(messageId)
                    .progress(true, 0)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            // Cancelling the dialog stops network downloads; a Glide load keeps
                            // going.
                            cancelDownloads();
                        }
                    })
                    .show();
        }
    }

    public void saveToGallery(final Activity activity, final Result result, final String url, final String messageChoice) {
        // The extension follows the same choice as the download, so on a device that cannot play
        // video an audio result's GIF is copied under a .gif name.
        final boolean canPlayVideo = CompatibilityUtils.canPlayVideo() && result.isHasAudio();
        // With no choice the URL comes from the result itself; with a choice the caller's URL is
        // used and the choice becomes part of the saved name.
        if (messageChoice == null) {
            getLocalUriForURL(activity, result, new LocalStorageHelper.OnWriteFinishedListener() {
                @Override
                public void onWriteFinished(final Uri resultUri) {

                    final String fileName = result.getId() + "." + getExtensionForCase(canPlayVideo);
                    // E.g. result id "abc" on a video-capable device gives "<external
                    // root>/gif_for_messenger_zenvolia/abc.mp4".
                    final String destinationPath = Environment.getExternalStorageDirectory() + "/" + SAVE_DIRECTORY + "/" + fileName;

                    // The media scan and its toast run only when the copy fully succeeded.
                    if (copyFile(resultUri.getPath(), destinationPath)) {
                        addMediaToLibrary(destinationPath);
                    }
                }
            });
        } else {
            getLocalUriForURL(activity, result, url, new LocalStorageHelper.OnWriteFinishedListener() {
                @Override
                public void onWriteFinished(final Uri resultUri) {

                    // E.g. id "abc" with choice "hi" and a GIF gives "abc_hi.gif".
                    final String fileName = result.getId() + "_" + messageChoice + "." + getExtensionForCase(canPlayVideo);
                    final String destinationPath = Environment.getExternalStorageDirectory() + "/" + SAVE_DIRECTORY + "/" + fileName;

                    if (copyFile(resultUri.getPath(), destinationPath)) {
                        addMediaToLibrary(destinationPath);
                    }
                }
            });
        }
    }

    /**
     * Creates missing parent folders, copies the whole source through file channels and reports
     * false on any Throwable, including a failure while closing.
     */
    private boolean copyFile(final String sourcePath, final String destinationPath) {
        boolean success = false;
        FileChannel src = null;
        FileChannel dst = null;

        try {
            File destinationFile = new File(destinationPath);
            destinationFile.getParentFile().mkdirs();

            src = new FileInputStream(sourcePath).getChannel();
            dst = new FileOutputStream(destinationFile).getChannel();

            // Copies in one call, from offset 0 for src.size() bytes, into the start of the
            // destination.
            src.transferTo(0, src.size(), dst);
            success = true;
        } catch (final Throwable t) {
            LOGE(TAG, "Failed to save file.", t);
        } finally {
            try {
                if (src != null) {
                    src.close();
                }

                if (dst != null) {
                    dst.close();
                }
            } catch (final Throwable t) {
                LOGD(TAG, "Failed to close channels.", t);
                success = false;
            }
        }

        return success;
    }

    private void addMediaToLibrary(final String outputPath) {
        // The scan and the toast run on the handler's thread, not on the callback thread that
        // finished the copy.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null MIME types and a null callback let the scanner infer the type and report
                // nothing back.
                MediaScannerConnection.scanFile(ZenvoliaApp.getInstance(), new String[]{outputPath}, null, null);
                Toast.makeText(ZenvoliaApp.getInstance(), R.string.item_added_to_library, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always clears mDialog, even if dismissing throws; such exceptions are logged to Crashlytics
     * instead of propagating.
     */
    public void dismissDialog() {
        try {
            // A cancelled or hidden dialog is left alone; only a showing one is dismissed.
            if (mDialog != null && !mDialog.isCancelled() && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (final Exception e) {
            Crashlytics.logException(e);
        } finally {
            mDialog = null;
        }
    }

    private String getExtensionForCase(final boolean isMP4) {
        return isMP4 ? "mp4" : "gif";
    }

    /**
     * Only http and https URLs are queued; any other URL queues nothing and gets no callback from
     * this method.
     */
    private void getFromNetwork(final String url, final File output) {
        if ((url != null && (url.startsWith("http://") || url.startsWith("https://")))) {
            // The download is written straight to the output path computed by the caller.
            DownloadRequest downloadRequest = new DownloadRequest(Uri.parse(url))
                    .setDestinationURI(Uri.parse(output.getPath()))
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            // A newer request has replaced mCurrentUrl since this download
                            // started, so its result is dropped, leaving that request's dialog and
                            // listener alone, instead of delivering a stale Uri.
                            if (!url.equals(mCurrentUrl)) {
                                return;
                            }

                            // The Uri is stored and delivered only when the current request asked
                            // for video; otherwise the download just finishes without a result.
                            if (mediaType == VIDEO) {
                                mLastLoadedUri = Uri.fromFile(output);

                                if (mOnWriteFinishedListener != null) {
                                    mOnWriteFinishedListener.onWriteFinished(mLastLoadedUri);
                                }
                            }

                            // Dismissing and clearing happen even when no Uri was delivered, so
                            // the current request's listener is never called later.
                            dismissDialog();
                            mOnWriteFinishedListener = null;
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            // A failure is reported only if this request is still current and
                            // someone is waiting; stale failures are silent.
                            if(url.equals(mCurrentUrl) && mOnWriteFinishedListener != null) {
                                NotificationUtils.showMessage(ZenvoliaApp.getInstance(), R.string.resource_could_not_be_loaded);
                                dismissDialog();
                                mOnWriteFinishedListener = null;
                            }
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, int progress) {
                            /**
                             * We do not use progress information.
                             */
                        }
                    });

            mDownloadManager.add(downloadRequest);
        }
    }

    /**
     * SOURCE caching keeps the original downloaded bytes on disk, so a repeated URL can be served
     * from cache.
     */
    private void getFromCache(final String url, final File output) {
        DrawableTypeRequest<String> glideRequest = Glide.with(ZenvoliaApp.getInstance()).load(url);
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);

        // asGif().toBytes() hands over the encoded GIF bytes themselves, which are written to the
        // file unchanged.
        glideRequest.asGif()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                          @Override
                          public void onResourceReady(final byte[] bytes, final GlideAnimation<? super byte[]> glideAnimation) {
                              try (FileOutputStream fos = new FileOutputStream(output)) {
                                  fos.write(bytes);
                              } catch (final IOException e) {
                                  e.printStackTrace();
                                  // A write failure ends the request without a message: the
                                  // listener is dropped and the dialog is closed.
                                  mOnWriteFinishedListener = null;
                                  dismissDialog();
                                  return;
                              }

                              // A load that a newer request has replaced leaves the newer
                              // request's listener and dialog alone.
                              if (!url.equals(mCurrentUrl)) {
                                  return;
                              }

                              // Delivers only when the current request asked for a GIF, mirroring
                              // the VIDEO check on the network route.
                              if (mediaType == GIF) {
                                  mLastLoadedUri = Uri.fromFile(output);

                                  if (mOnWriteFinishedListener != null) {
                                      mOnWriteFinishedListener.onWriteFinished(mLastLoadedUri);
                                  }
                              }

                              mOnWriteFinishedListener = null;
                              dismissDialog();
                              }

                          @Override
                          public void onLoadFailed(final Exception e, final Drawable errorDrawable) {
                              // Lets the base target run its own failure handling before the
                              // request-specific reporting below.
                              super.onLoadFailed(e, errorDrawable);

                              // As on the network route, only the current request with a waiting
                              // listener shows the error.
                              if(url.equals(mCurrentUrl) && mOnWriteFinishedListener != null) {
                                  NotificationUtils.showMessage(ZenvoliaApp.getInstance(), R.string.resource_could_not_be_loaded);
                                  dismissDialog();

                                  mOnWriteFinishedListener = null;
                              }
                          }
                      }
                );
    }

    /**
     * Appends the session index to the base name, e.g. index 5 gives ".animated5", to which
     * callers add the extension.
     */
    private String generateSharedOutputFileName() {
        return SHARED_OUTPUT_FILE_NAME + SessionUtils.getSharedOutputFileIndex();
    }
}
