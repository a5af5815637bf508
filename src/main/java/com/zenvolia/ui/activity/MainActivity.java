package com.zenvolia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import bolts.AppLinks;

import com.squareup.otto.Subscribe;
import com.zenvolia.R;
import com.zenvolia.model.event.ReplyToMessengerEvent;
import com.zenvolia.ui.adapter.ZenvoliaMainAdapter;
import com.zenvolia.ui.fragment.TutorialFragment;
import com.zenvolia.util.FbConstants;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ValidMessengerApps;
import com.zenvolia.util.ZenvoliaEventTracker;

/**
 * The main screen: the tutorial on the very first open, the gif pages afterwards. It is also the
 * Messenger reply/compose entry: Messenger starts it for a result, and the gif chosen anywhere in
 * the app comes back through ReplyToMessengerEvent as that result.
 */
public class MainActivity extends BaseActivity {

    /**
     * Messenger's platform category. Its presence marks a launch as a Messenger reply or compose.
     */
    private static final String CATEGORY_THREAD = "com.facebook.orca.category.PLATFORM_THREAD_20150314";
    private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
    private static final int PROTOCOL_VERSION = 20150314;
    private static final String EXTRA_THREAD_TOKEN = "com.facebook.orca.extra.THREAD_TOKEN";
    private static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";
    private static final String EXTRA_IS_REPLY = "com.facebook.orca.extra.IS_REPLY";
    private static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";

    /**
     * Opened by Messenger's reply button (a reply in an existing thread).
     */
    public static boolean isFbReply = false;
    /**
     * Opened by Messenger for a reply or a compose: the chosen gif goes back as this activity's
     * result instead of a new share.
     */
    public static boolean isFbReplyOrCompose = false;
    /**
     * Sending one more gif to mSendApp, after the FunBox's first send.
     */
    public static boolean isSendAnother = false;
    /**
     * These flags are static and shared process-wide. onCreate and onDestroy reset the two
     * Messenger flags.
     */
    public static ValidMessengerApps mSendApp = null;

    /**
     * Messenger's thread token from the launching intent, handed back with the result.
     */
    private String mThreadToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (isMessengerIntent(getIntent())) {
            onMessengerIntent(getIntent());
        } else {
            // A plain launch ends any Messenger session left over from an earlier instance.
            isFbReply = false;
            isFbReplyOrCompose = false;
        }

        ViewPager pager = (ViewPager) findViewById(R.id.am_vp_pages);
        // A tutorial restored after recreation stays; the flag is cleared when it is first shown.
        Fragment tutorial = getSupportFragmentManager().findFragmentById(R.id.am_fl_tutorial);
        // Shown at most once, because the flag is cleared before the fragment is added.
        if (tutorial == null && ZenvoliaEventTracker.getInstance().getIsFTUETutorialOpen()) {
            ZenvoliaEventTracker.getInstance().setIsFTUETutorialOpen(false);
            tutorial = new TutorialFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.am_fl_tutorial, tutorial).commit();
        }

        if (tutorial != null) {
            pager.setVisibility(View.GONE);
        } else {
            // Counted before the adapter is built, since the adapter reads the count.
            ZenvoliaEventTracker.getInstance().trackAppStart();
            pager.setAdapter(new ZenvoliaMainAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * Other launches, such as Up from the details screen, keep the current Messenger session.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // So that later getIntent calls see this launch.
        setIntent(intent);
        if (isMessengerIntent(intent)) {
            onMessengerIntent(intent);
        }
    }

    private boolean isMessengerIntent(Intent intent) {
        return intent.getCategories() != null && intent.getCategories().contains(CATEGORY_THREAD);
    }

    /**
     * Messenger puts its parameters in the App Links extras of the intent.
     */
    private void onMessengerIntent(Intent intent) {
        Bundle extras = AppLinks.getAppLinkExtras(intent);
        // Missing App Links data reads as an empty bundle: no token, no metadata, and not a reply.
        if (extras == null) {
            extras = new Bundle();
        }
        String metadata = extras.getString(EXTRA_METADATA);
        mThreadToken = extras.getString(EXTRA_THREAD_TOKEN);
        // Every Messenger launch counts as reply-or-compose. Only IS_REPLY tells the two apart.
        isFbReplyOrCompose = true;
        isFbReply = extras.getBoolean(EXTRA_IS_REPLY);
        if (isFbReply) {
            ReportHelper.getInstance().replyIntent(metadata);
        } else {
            ReportHelper.getInstance().receivedComposeIntent(metadata);
        }
    }

    @Subscribe
    public void onReplyToMessenger(ReplyToMessengerEvent event) {
        Uri fileUri = event.getFileUri();
        Intent result = new Intent();
        // Messenger reads the file with the caller's grant.
        result.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        result.setDataAndType(fileUri, FbConstants.contentTypeForUrl(fileUri.getPath()));
        result.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION);
        // Null when this activity was not opened by Messenger.
        result.putExtra(EXTRA_THREAD_TOKEN, mThreadToken);
        result.putExtra(EXTRA_APP_ID, getString(R.string.facebook_app_id));
        result.putExtra(EXTRA_METADATA, event.getMetadata());
        // Messenger receives the result only after the activity finishes.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The session ends with the activity, so senders that report after posting the reply still
     * see it.
     */
    @Override
    protected void onDestroy() {
        isFbReply = false;
        isFbReplyOrCompose = false;
        super.onDestroy();
    }
}
