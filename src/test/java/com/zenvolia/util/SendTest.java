package com.zenvolia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenvolia.R;
import com.zenvolia.TestServer;
import com.zenvolia.model.Result;
import com.zenvolia.model.ZenvoliaError;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.model.response.ZenvoliaResponse;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.sync.ZenvoliaCallback;
import com.zenvolia.ui.activity.ChooseCollectionActivity;
import com.zenvolia.ui.activity.DetailsActivity;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.ui.fragment.TrendingGifFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Loads, sends and reports finish asynchronously, so each test waits on TestServer.until for the
 * state it needs before asserting.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {


    @Before
    public void plainLaunch() {
        // These send-mode flags are static and can keep values an earlier test set, so each test
        // starts from a plain launch.
        MainActivity.isFbReply = MainActivity.isFbReplyOrCompose = MainActivity.isSendAnother = false;
        MainActivity.mSendApp = null;
    }

    @Test
    public void gifDialogSendsToMessengerKikClipboardGalleryAndChooser() throws Exception {
        // Both apps get a share activity first; the next test shows the dialog offering an install
        // when the app is missing.
        install("com.facebook.orca");
        install("kik.android");
        Result gif = gif(true, 0);
        Activity details = details(gif);

        click(gifDialog(details), R.id.dc_btn_send);
        Intent sent = TestServer.nextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/mp4", sent.getType());
        assertEquals(gif.getId(), sent.getStringExtra("com.facebook.orca.extra.METADATA"));
        // This matches the date in the compose test's PLATFORM_THREAD_20150314 category.
        assertEquals(20150314, sent.getIntExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 0));
        File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // A name such as ".animated123.mp4", with the leading dot.
        assertTrue(file.getName().matches("\\.animated\\d+\\.mp4"));
        // The shared file must match the server's mp4 byte for byte, not just exist.
        assertArrayEquals(fetch(ResultHelper.getMp4Url(gif)), Files.readAllBytes(file.toPath()));
        assertTrue(inRecents(gif.getId()));
        awaitReport("dialog_send", gif.getId());

        // The dialog is opened again for each action, so no step relies on the previous dialog
        // still showing.
        click(gifDialog(details), R.id.dc_kik_btn_send);
        sent = TestServer.nextStartedActivity();
        assertEquals("kik.android", sent.getPackage());
        assertEquals(ResultHelper.getMp4Url(gif), sent.getStringExtra(Intent.EXTRA_TEXT));

        click(gifDialog(details), R.id.dc_btn_copy);
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(gif.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(gifDialog(details), R.id.dc_btn_save_to_gallery);
        // The gallery copy sits in a sibling folder of the sent file and is named after the gif
        // id. It is compared with that file, not fetched again.
        File saved = new File(file.getParentFile(), "gif_for_messenger_zenvolia/" + gif.getId() + ".mp4");
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(saved.toPath()));

        click(gifDialog(details), R.id.dc_btn_add_collect);
        sent = TestServer.nextStartedActivity();
        assertEquals(ChooseCollectionActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(gif.getId(), sent.getStringExtra("gif_id"));
    }

    @Test
    public void gifDialogOffersToInstallAMissingApp() throws Exception {
        // WhatsApp is never installed in this test.
        final Activity details = details(gif(true, 1));
        click(gifDialog(details), R.id.dc_whatsapp_btn_send);
        // The latest dialog stays the gif dialog until the install prompt appears, so the wait
        // checks the title as well.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog.isShowing() && details.getString(R.string.whatsapp_not_installed)
                        .equals(((MaterialDialog) dialog).getTitleView().getText().toString());
            }
        });
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), TestServer.nextStartedActivity().getData());
    }

    @Test
    public void detailsSendButtonsSendTheSelectedEffect() throws Exception {
        install("com.facebook.orca");
        install("com.whatsapp");
        // Without audio, the Messenger send below is expected as image/gif.
        Result gif = gif(false, 0);
        final Activity details = details(gif);
        final ViewGroup effects = (ViewGroup) ((ViewGroup) details.findViewById(R.id.ad_lv_riffects)).getChildAt(0);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Effect 1 is used, so at least two effect views must exist first.
                return effects.getChildCount() > 1;
            }
        });
        effects.getChildAt(1).performClick();
        // The name is lowercased because it goes into the effect URL.
        String effect = ((TextView) effects.getChildAt(1).findViewById(R.id.ifx_tv_name)).getText().toString().toLowerCase();
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The send waits until loading ends, or it could pick up the file from before the
                // effect was applied.
                return details.findViewById(R.id.ad_pb_loading).getVisibility() == View.GONE;
            }
        });

        details.findViewById(R.id.ad_send_container_large_fbm).performClick();
        Intent sent = TestServer.nextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // With id 42 and effect "slow", "/42/" becomes "/42-slow/".
        String effectUrl = GifHelper.getTinyGifUrl(gif).replace("/" + gif.getId() + "/", "/" + gif.getId() + "-" + effect + "/");
        assertArrayEquals(fetch(effectUrl), Files.readAllBytes(file.toPath()));
        awaitReport("itemview_send", gif.getId());

        details.findViewById(R.id.ad_send_whatsapp_container).performClick();
        sent = TestServer.nextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(".mp4"));
        awaitReport("itemview_whatsapp_send", gif.getId());
    }

    @Test
    public void messengerComposeTapOnAListGifReturnsItAsResult() throws Exception {
        ZenvoliaEventTracker.getInstance().setIsFTUETutorialOpen(false);
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", new Bundle());
        // A pick intent with Messenger's thread category and app-link data starts MainActivity in
        // compose mode. A tap then returns the gif as the activity result instead of sending it.
        Intent compose = new Intent(Intent.ACTION_PICK)
                .addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314")
                .putExtra("al_applink_data", appLink);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, compose).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.am_vp_pages);
        // This is the second page from the end; the wait below expects a TrendingGifFragment view
        // there.
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        // A one-element array lets the anonymous Callable hand back the view.
        final ImageView[] first = new ImageView[1];
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof TrendingGifFragment && f.getView() != null) {
                        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.fg_rv_giflist);
                        first[0] = list.getChildCount() > 0 ? (ImageView) list.getChildAt(0).findViewById(R.id.ig_giv_gifview) : null;
                        // The wait needs the decoded gif, so its bytes can be compared with the
                        // returned file.
                        return first[0] != null && first[0].getDrawable() instanceof GifDrawable;
                    }
                }
                return false;
            }
        });
        byte[] shown = ((GifDrawable) first[0].getDrawable()).getData();
        TestServer.tap(first[0], 1);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishes once it has set its result.
                return main.isFinishing();
            }
        });
        Intent result = shadowOf(main).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("image/gif", result.getType());
        assertArrayEquals(shown, Files.readAllBytes(new File(result.getData().getPath()).toPath()));
        awaitReport("listoneclick_compose_send", result.getStringExtra("com.facebook.orca.extra.METADATA"));
    }

    @Test
    public void aNewerLoadIsDeliveredWhenAnOlderOneEndsLate() throws Exception {
        String tiny = GifHelper.getTinyGifUrl(gif(false, 2));
        final Uri[] delivered = new Uri[1];
        LocalStorageHelper.OnWriteFinishedListener listener = new LocalStorageHelper.OnWriteFinishedListener() {
            @Override
            public void onWriteFinished(Uri resultUri) {
                delivered[0] = resultUri;
            }
        };
        // The older load's answer (bytes, then a failure) is queued before the newer request starts.
        for (String older : new String[]{tiny + "?older", tiny.replace("/media/", "/media/missing")}) {
            delivered[0] = null;
            LocalStorageHelper.getInstance().getLocalUriForGIF(null, older, listener);
            // The older load's answer has been posted to the main looper once it is no longer
            // idle. That makes it land after the newer request starts.
            while (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            }
            // The newer URL differs on each pass through the query suffix.
            LocalStorageHelper.getInstance().getLocalUriForGIF(null, tiny + "?newer" + older.length(), listener);
            TestServer.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return delivered[0] != null;
                }
            });
        }
    }

    @Test
    public void imagePickerListsSharedStoragePhotos() throws Exception {
        NavigationUtils.openCreateGifActivity(Robolectric.buildActivity(Activity.class).get(), 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TestServer.nextStartedActivity().getData());
    }

    /** Makes an app "installed" with an activity taking any share. */
    private static void install(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        // The activity is added only if it is not present, so installing the same package twice is
        // harmless.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** The n-th trending gif with or without audio, from the server. */
    private static Result gif(final boolean audio, final int n) throws Exception {
        final Result[] found = new Result[1];
        ApiHelper.getApi().getTrending(50, "0", null, new ZenvoliaCallback<ZenvoliaResponse>() {
            @Override
            public void onSuccess(ZenvoliaResponse response, Response r) {
                int seen = 0;
                for (Result gif : response.getResults()) {
                    // seen counts only gifs with the wanted audio flag, so n=1 means the second
                    // such gif.
                    if (gif.isHasAudio() == audio && seen++ == n) {
                        found[0] = gif;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error, ZenvoliaError zenvoliaError) {
            }
        });
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found[0] != null;
            }
        });
        return found[0];
    }

    private Activity details(Result gif) {
        // DetailsActivity gets only the id, so the gif is stored first.
        DatabaseHelper.getInstance().saveGifWithTags(gif, gif.getTags());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra(DetailsActivity.KEY_GIF_ID, gif.getId()).putExtra(DetailsActivity.KEY_WIDTH, 320)
                .putExtra(DetailsActivity.KEY_HEIGHT, 180);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().visible().get();
    }

    private static Dialog gifDialog(Activity details) {
        TestServer.tap(details.findViewById(R.id.ad_image_container), 1);
        return ShadowDialog.getLatestDialog();
    }


    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }


    private static boolean inRecents(String id) {
        for (Result gif : DatabaseHelper.getInstance().getCollection("Recents").getGifs()) {
            if (gif.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void awaitReport(String event, final String gifId) throws Exception {
        // For "dialog_send" the prefix is "event andrminionsfbm_dialog_send ".
        final String prefix = "event andrminionsfbm_" + event + " ";
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String report : TestServer.start().reports()) {
                    if (report.startsWith(prefix) && report.contains("\"riffid\":\"" + gifId + "\"")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1; a short read only shortens that chunk.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
