package com.zenvolia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenterex.kikapi.KikClient;
import com.fenterex.kikapi.KikContentProvider;
import com.fenterex.kikapi.KikMessage;
import com.fenterex.kikapi.KikVideoMessage;
import com.zenvolia.R;
import com.zenvolia.model.Collection;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.service.ServiceDetectApplications;
import com.zenvolia.ui.activity.ChooseCollectionActivity;
import com.zenvolia.ui.activity.CollectionActivity;
import com.zenvolia.ui.activity.DetailsActivity;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.activity.TagDetailsActivity;
import com.zenvolia.ui.widget.ZenvoliaDetailsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A utility class for handling navigation and intent-sending between Activities.
 */
public abstract class NavigationUtils {

    /**
     * Opens an application in the Play Store.
     * @param context Application context
     * @param packageName Package name of the application
     */
    public static void openPlayStoreWithPackage(final Context context, final String packageName) {
        // The market: scheme opens the Play Store app; on a device with nothing to handle it,
        // startActivity throws ActivityNotFoundException and the web page is opened instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no browser handles this either, the second startActivity throws out of this
            // method uncaught.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Starts the DetailsActivity by firing an Intent.
     * @param activity The current activity.
     * @param result A Result object for display on the DetailsActivity.
     * @param imageViewWidth Width of the image's ImageView
     * @param imageViewHeight Height of the image's ImageView
     */
    public static void openDetailsActivity(final Activity activity, final Result result, int imageViewWidth, int imageViewHeight) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("KEY_GIF_ID", result.getId());
        intent.putExtra("KEY_WIDTH", imageViewWidth);
        intent.putExtra("KEY_HEIGHT", imageViewHeight);
        // CLEAR_TOP removes any DetailsActivity already above in the task, and NO_HISTORY keeps
        // this one off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Save the GIF + tags into the DB
        DatabaseHelper.getInstance().saveGifWithTags(result, result.getTags());
        // The GIF and its tags are saved before the activity starts, since only the id travels in
        // the extras.
        activity.startActivity(intent);
    }

    /**
     * Starts the TagDetailsActivity by firing an Intent.
     * @param activity The current activity.
     * @param tag A tag for searching on the TagDetailsActivity.
     */
    public static void openTagsActivity(final Activity activity, @NonNull String tag) {
        // Every '#' is removed, not only a leading one, so "#fun#cat" becomes "funcat" for both
        // the report and the search.
        tag = tag.replaceAll("#", "");
        ReportHelper.getInstance().browseCategory(tag);

        Intent intent = new Intent(activity, TagDetailsActivity.class);
        intent.putExtra("extra_tag", tag);
        activity.startActivity(intent);
    }

    /**
     * Starts the ChooseCollectionActivity by firing an Intent.
     * @param activity The current activity.
     * @param result A Result object for saving to a Collection.
     */
    public static void openCollectionChooser(final Activity activity, final Result result) {
        // A null result does nothing; the GIF is saved first because the chooser receives only its
        // id.
        if (result != null) {
            DatabaseHelper.getInstance().saveGif(result);
            Intent intent = new Intent(activity, ChooseCollectionActivity.class);
            intent.putExtra("gif_id", result.getId());
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the CollectionActivity by firing an Intent.
     * @param activity The current activity.
     * @param collectionName The collection to be opened.
     */
    public static void openCollection(final Activity activity, final String collectionName) {
        // A null name does nothing, so no CollectionActivity opens without a collection.
        if (collectionName != null) {
            Intent intent = new Intent(activity, CollectionActivity.class);
            intent.putExtra("collection_name", collectionName);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the image picker so the user can choose an image, expecting a result.
     * @param activity The current activity.
     */
    public static void openCreateGifActivity(final Activity activity, int requestCode) {
        // The picker reads from the shared-storage image store, where the user's photos are; the
        // selection comes back to onActivityResult under the given request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Share a mp4 to Messenger via Intent
     * @param activity The parent Activity.
     * @param sharedMp4Uri The Uri file to be shared.
     */
    public static void shareWithMessenger(final Activity activity, final Uri sharedMp4Uri, final String metaDataRiffId) {
        // With no activity or no Uri there is nothing to share, so the call returns silently.
        if (activity == null || sharedMp4Uri == null) {
            return;
        }

        // What's being shared?
        Intent intent = new Intent(Intent.ACTION_SEND);

        // Permission is given to the activity receiving this to access
        // the URI and should only be given for the duration
        // of the activity's lifecycle
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Target the facebook app
        intent.setPackage("com.facebook.orca");

        // Set the content type of the media so Messenger can process it.
        intent.setType(FbConstants.contentTypeForUrl(sharedMp4Uri.getPath()));

        // The Uri to the media
        intent.putExtra(Intent.EXTRA_STREAM, sharedMp4Uri);

        // Meta-Data: the riff id, passed along to Messenger.
        intent.putExtra("com.facebook.orca.extra.METADATA", metaDataRiffId);

        // Protocol Version
        intent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);

        // Check if Messenger is installed
        PackageManager packageManager = activity.getPackageManager();
        // Only activities in the Messenger package that accept this exact type and extras count;
        // an empty list means Messenger is missing or cannot take this share.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            // Messenger is installed, send the Intent on
            ServiceDetectApplications.setShowFTUE(ZenvoliaEventTracker.getInstance().getIsFunboxFtue());
            // Request code 1 is used so Messenger's reply reaches this activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 1);
        } else {
            // Otherwise, offer to install Messenger
            showInstallDialog(activity, R.string.messenger_not_installed, R.string.no_messenger_installed, "com.facebook.orca");
        }
    }

    /**
     * Share a mp4 to WhatsApp via Intent
     */
    public static void shareWithWhatsApp(final Activity activity, final Uri sharedMp4Uri) {
        if (activity == null || sharedMp4Uri == null) {
            return;
        }

        String packageName = "com.whatsapp";
        Intent intent = new Intent(Intent.ACTION_SEND);

        // Permission is given to the activity receiving this to access
        // the URI and should only be given for the duration
        // of the activity's lifecycle
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Target the whatsapp app
        intent.setType("video/*");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, sharedMp4Uri);

        // Check if WhatsApp is installed
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            activity.startActivity(intent);
        } else {
            showInstallDialog(activity, R.string.whatsapp_not_installed, R.string.no_whatsapp_installed, packageName);
        }
    }

    /**
     * Send a video to Kik.
     */
    public static void shareWithKik(Activity activity, Uri sharedMp4Uri, final String sharedMediaUrl, String previewUrl, boolean hasAudio, String gifId) {
        // The cache file path is built from the media URL as a relative name; the content Uri it
        // yields is discarded and only the URL goes into the message.
        File file = new File(activity.getCacheDir(), sharedMediaUrl);
        KikContentProvider.getContentUri(file.getPath());
        KikVideoMessage message = new KikVideoMessage(activity, sharedMediaUrl, previewUrl);
        message.setShouldAutoplay(true);
        message.setShouldLoop(true);
        // Videos without an audio track are sent muted.
        message.setShouldBeMuted(!hasAudio);
        // The same download page is the fallback on both platforms for receivers that cannot play
        // the video inline.
        message.addFallbackUrl("http://gif.example/download?pid=" + gifId, KikMessage.KikMessagePlatform.KIK_MESSAGE_PLATFORM_ANDROID);
        message.addFallbackUrl("http://gif.example/download?pid=" + gifId, KikMessage.KikMessagePlatform.KIK_MESSAGE_PLATFORM_IPHONE);

        KikClient.getInstance().sendKikMessage(activity, message);
    }


    /**
     * Shows the user a dialog offering to install the app from the Play Store.
     * @param activity The parent activity
     * @param titleResId The dialog's title
     * @param contentResId The dialog's content
     * @param pkg The package in the Play Store to be redirected to
     */
    private static void showInstallDialog(final Activity activity, @StringRes int titleResId, @StringRes int contentResId, final String pkg) {
        new MaterialDialog.Builder(activity)
                .title(titleResId)
                .content(contentResId)
                .positiveText(R.string.install_now)
                .negativeText(R.string.cancel)
                .negativeColor(R.color.cancelColor)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        // The dialog is dismissed before leaving for the Play Store so it does not
                        // remain over the activity on return.
                        NavigationUtils.openPlayStoreWithPackage(activity, pkg);
                    }
                })
                .show();
    }

    public static void showRemoveCollectionDialog(final Activity activity, final Collection collection) {
        // Nothing is shown when either argument is null; removal happens only on the positive
        // button.
        if (activity != null && collection != null) {
            new MaterialDialog.Builder(activity)
                    .title(activity.getString(R.string.remove_collection))
                    .content(activity.getString(R.string.remove_collection_named) + " " + collection.getName() + "?")
                    .positiveText(R.string.remove)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            DatabaseHelper.getInstance().removeCollection(collection);
                        }
                    })
                    .show();
        }
    }


    /**
     * Show the new Gif dialog with the info, the send button.
     *
     */
    public static void showGifDialog(final Activity activity,
                                     final Gif gif,
                                     final String sharedMediaUrl,
                                     final String sharedMp4Url,
                                     final String previewUrl,
                                     final String loopedMp4Url,
                                     final String fxName) {

        // The Gif is cast to Result here and in the Kik listener, so callers must pass a Result.
        final ZenvoliaDetailsDialog dialog = ZenvoliaDetailsDialog.createDialog(activity, (Result) gif, sharedMediaUrl, fxName);

        // WhatsApp and Kik are only offered outside of a Messenger reply or compose flow.
        dialog.setWhatsAppVisibility(MainActivity.isFbReplyOrCompose ? View.GONE : View.VISIBLE);
        // The two visibilities are driven by the same flag, so WhatsApp and Kik are always shown
        // or hidden together.
        dialog.setKikVisibility(!MainActivity.isFbReplyOrCompose ? View.VISIBLE : View.GONE);

        // Listeners are attached after show(); a click has to wait for the UI thread, which is
        // busy here, so none are missed.
        dialog.show();
        dialog.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareFb(activity, gif, sharedMediaUrl, fxName);
            }
        });

        dialog.setOnWhatsAppSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareWhatsApp(activity, gif, loopedMp4Url, fxName);
            }
        });

        dialog.setOnKikSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog's sharedMediaUrl is ignored for Kik; the MP4 URL is taken straight
                // from the result.
                shareWithKik (activity, null, ResultHelper.getMp4Url((Result) gif), previewUrl, ((Result) gif).isHasAudio(), ((Result) gif).getId());
            }
        });
    }

    /**
     * Handles how to deal with a result
     */
    public static void goToResult(final Activity activity,
                                  final Result result,
                                  int width,
                                  int height) {
        // In send-another mode the choice of app made earlier decides the route; only Kik is sent
        // at once, every other app falls back to the details screen.
        if (MainActivity.isSendAnother) {
            switch(MainActivity.mSendApp) {
                case KIK:
                    // Assumes the first media entry has a tiny GIF; an empty list throws here.
                    shareWithKik (activity, null, ResultHelper.getMp4Url(result),  result.getMedias().get(0).getTinyGif().getPreviewUrl(), result.isHasAudio(), result.getId());
                    break;
                default:
                    openDetailsActivity(activity, result, width, height);

            }
        } else {
            openDetailsActivity(activity, result, width, height);
        }
    }

    /**
     * Create the ShareIntent and share with Facebook
     *
     */
    public static void shareFb(final Activity activity,
                               final Gif gif,
                               final String sharedMediaUrl,
                               final String fxName) {

        final Result result = (Result) gif;
        // Add to recents
        DatabaseHelper.getInstance().addToCollection(Collection.RECENTS, result);

        LocalStorageHelper.getInstance().getLocalUriForURL(activity, result, sharedMediaUrl,
                new LocalStorageHelper.OnWriteFinishedListener() {
                    @Override
                    public void onWriteFinished(Uri contentProviderUri) {
                        // In a Messenger reply or compose flow the Uri goes back over the bus, not
                        // through a new Messenger intent.
                        if (MainActivity.isFbReplyOrCompose) {
                            sendFromDialog(MainActivity.isFbReply, true);
                            BusManager.getBus().post(new ReplyToMessengerEvent(contentProviderUri, result.getId()));
                        } else {
                            // A send-another repeat is not reported again, though the share still
                            // goes out.
                            if (!MainActivity.isSendAnother)  {
                                sendFromDialog(false, false);
                            }
                            NavigationUtils.shareWithMessenger(activity, contentProviderUri, result.getId());
                        }
                    }

                    private void sendFromDialog (boolean isFbReply, boolean isFbCompose) {
                        ArrayList<String> listKeys = new ArrayList<>();
                        ArrayList<String> listValues = new ArrayList<>();
                        listKeys.add("riffid");
                        listValues.add(result.getId());
                        // "info" is only added with a non-null effect name; keys and values stay
                        // paired by index.
                        if (fxName != null) {
                            listKeys.add("info");
                            listValues.add(fxName);
                        }
                        ReportHelper.getInstance().sendFromDialog(isFbReply, isFbCompose, listKeys, listValues);
                    }
                });
    }
    /**
     * Create the ShareIntent and share with WhatsApp
     */
    private static void shareWhatsApp(final Activity activity,
                                      final Gif gif,
                                      final String loopedMp4Url,
                                      final String fxName) {
        final Result result = (Result) gif;

        // Add to recents
        DatabaseHelper.getInstance().addToCollection(Collection.RECENTS, result);

        LocalStorageHelper.getInstance().getLocalUriForMP4(activity, loopedMp4Url, new LocalStorageHelper.OnWriteFinishedListener() {
            @Override
            public void onWriteFinished(Uri contentProviderUri) {
                // The send is reported once the file is written, before it is known whether
                // WhatsApp is installed.
                sendFromDialog();
                NavigationUtils.shareWithWhatsApp(activity, contentProviderUri);
            }

            private void sendFromDialog () {
                ArrayList<String> listKeys = new ArrayList<>();
                ArrayList<String> listValues = new ArrayList<>();
                listKeys.add("riffid");
                listValues.add(result.getId());
                if (fxName != null) {
                    listKeys.add("info");
                    listValues.add(fxName);
                }
                ReportHelper.getInstance().sendWhatsAppFromDialog(listKeys, listValues);
            }
        });
    }

}
