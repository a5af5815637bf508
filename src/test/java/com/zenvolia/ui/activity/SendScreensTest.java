package com.zenvolia.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.zenvolia.R;
import com.zenvolia.StartApp;
import com.zenvolia.TestServer;
import com.zenvolia.ui.adapter.ShareScreenAdapter;
import com.zenvolia.ui.fragment.GifListFragment;
import com.zenvolia.util.ValidMessengerApps;
import com.zenvolia.util.ZenvoliaEventTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendScreensTest {

    private Application mApp;

    /**
     * Registers an ACTION_SEND share activity for Messenger and Kik so the package manager
     * resolves both as installed.
     */
    @Before
    public void installMessengers() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.facebook.orca", "kik.android"}) {
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(share);
            shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    @Test
    public void firstTimeScreenLoadsGifsThenTagsAndSendsTheTutorialGifToMessenger() throws Exception {
        Intent start = new Intent(mApp, FirstTimeSendActivity.class)
                .putExtra(FirstTimeSendActivity.EXTRA_FIRST_VALID_APP, ValidMessengerApps.FB_MESSENGER);
        final FirstTimeSendActivity activity = Robolectric.buildActivity(FirstTimeSendActivity.class, start).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.afts_rv_giflist);
        final ShareScreenAdapter adapter = (ShareScreenAdapter) list.getAdapter();
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolling to the end makes the adapter fetch more. The wait ends once tags
                // follow the share list.
                list.scrollToPosition(adapter.getItemCount() - 1);
                return adapter.getItemCount() > adapter.getShareListCount();
            }
        });
        // 25 gifs come before the tags.
        assertEquals(25, adapter.getShareListCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.afts_tutorial_overlay).getVisibility());

        activity.findViewById(R.id.afts_fbm_send_container).performClick();
        Intent sent = TestServer.nextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        // The Messenger metadata carries the first gif's id.
        assertEquals(adapter.getShareableGif(0).getId(), sent.getStringExtra("com.facebook.orca.extra.METADATA"));
        assertPrepared((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstTimeScreenInReplyModeReturnsATappedGifOnceAsMainActivityResult() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("com.facebook.orca.extra.IS_REPLY", true);
        Bundle appLink = new Bundle();
        appLink.putBundle("extras", extras);
        Intent reply = new Intent(Intent.ACTION_PICK).addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314")
                .putExtra("al_applink_data", appLink);
        // MainActivity is built in reply mode first, so the tapped gif comes back as its result
        // and not as a new share.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, reply).setup().get();
        FirstTimeSendActivity activity = Robolectric.buildActivity(FirstTimeSendActivity.class).setup().get();
        // One tap on the second cell.
        TestServer.tap(loadedGif((RecyclerView) activity.findViewById(R.id.afts_rv_giflist), 1), 1);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertPrepared(shadowOf(main).getResultIntent().getData());
        assertTrue(activity.isFinishing());
        // The reply report is sent asynchronously, so the test waits for it.
        TestServer.until(TestServer.reported("event andrminionsfbm_shareview_reply_send "));
        // One preparation and no Messenger share beside the reply.
        assertTrue(ShadowDialog.getShownDialogs().size() <= 1);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void shuffleScreenSendsATappedGifToKikAndCloses() throws Exception {
        Intent start = new Intent(mApp, ShareShuffleActivity.class)
                .putExtra(ShareShuffleActivity.EXTRA_VALID_APP, ValidMessengerApps.KIK);
        ShareShuffleActivity activity = Robolectric.buildActivity(ShareShuffleActivity.class, start).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fg_rv_giflist);
        TestServer.tap(loadedGif(list, 0), 1);
        // The shuffle shows 18 cells.
        assertEquals(18, list.getAdapter().getItemCount());
        Intent sent = TestServer.nextStartedActivity();
        assertEquals("kik.android", sent.getPackage());
        // Kik gets a video link as text, not the file.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(".mp4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shuffleOfAPoolSmallerThanEighteenShowsThemAll() throws Exception {
        ShareShuffleActivity activity = Robolectric.buildActivity(ShareShuffleActivity.class).setup().get();
        GifListFragment shuffle = (GifListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ass_fl_content);
        // A pool of 16 is below the 18 the shuffle shows, so every gif appears.
        assertEquals(16, TestServer.loaded(shuffle, "40").size());  // the last 16 of the 56 gifs
    }

    @Test
    public void metadataSendActivityHandsTheFileToMessengerOrTheVideoToKikAndFinishes() throws Exception {
        // The Uri is passed to Messenger as given, so the file itself need not exist here.
        Uri file = Uri.fromFile(new File(mApp.getFilesDir(), ".animated3.gif"));
        Activity messenger = Robolectric.buildActivity(MetadataSendActivity.class, new Intent(mApp, MetadataSendActivity.class)
                .putExtra(MetadataSendActivity.EXTRA_VALID_APP, ValidMessengerApps.FB_MESSENGER)
                .putExtra(MetadataSendActivity.EXTRA_URI, file)
                .putExtra(MetadataSendActivity.EXTRA_GIF_METADATA, "g7")
                .putExtra(MetadataSendActivity.EXTRA_FACEBOOK_METADATA, 1)).setup().get();
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("g7", sent.getStringExtra("com.facebook.orca.extra.METADATA"));
        assertEquals(20150314, sent.getIntExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 0));
        assertTrue(messenger.isFinishing());

        Activity kik = Robolectric.buildActivity(MetadataSendActivity.class, new Intent(mApp, MetadataSendActivity.class)
                .putExtra(MetadataSendActivity.EXTRA_VALID_APP, ValidMessengerApps.KIK)
                .putExtra(MetadataSendActivity.EXTRA_KIK_METADATA_URL, "http://media/g7.mp4")
                .putExtra(MetadataSendActivity.EXTRA_KIK_METADATA_PREVIEW, "http://media/g7.png")
                .putExtra(MetadataSendActivity.EXTRA_HAS_AUDIO, true)).setup().get();
        sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("kik.android", sent.getPackage());
        assertEquals("http://media/g7.mp4", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(kik.isFinishing());
    }

    @Test
    public void tutorialSendSharesTheBundledGifWithMessenger() throws Exception {
        ZenvoliaEventTracker.getInstance().setFunboxBucket(0);
        Activity main = StartApp.launch();
        main.findViewById(R.id.ft_btn_send).performClick();
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        Uri gif = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        InputStream in = mApp.getContentResolver().openInputStream(gif);
        // Reads the bundled gif back through the content resolver. Its first three bytes must be
        // the GIF signature.
        byte[] head = new byte[3];
        in.read(head);
        in.close();
        assertEquals("GIF", new String(head, "US-ASCII"));
    }

    /** The image of a gif cell once its gif has loaded (taps need it). */
    private static View loadedGif(final RecyclerView list, final int position) throws Exception {
        // findViewHolderForAdapterPosition is null until the cell is laid out, so this wait also
        // covers the cell appearing.
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(position);
                return cell != null && ((ImageView) cell.itemView.findViewById(R.id.ig_giv_gifview)).getDrawable() instanceof GifDrawable;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ig_giv_gifview);
    }



    /**
     * A prepared gif is a ".animated" file already written to disk with content.
     */
    private static void assertPrepared(Uri file) {
        assertTrue(file.getLastPathSegment().startsWith(".animated"));
        assertTrue(new File(file.getPath()).length() > 0);
    }
}
