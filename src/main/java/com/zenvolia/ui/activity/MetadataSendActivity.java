package com.zenvolia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenterex.kikapi.KikClient;
import com.fenterex.kikapi.KikVideoMessage;
import com.zenvolia.R;
import com.zenvolia.util.FbConstants;
import com.zenvolia.util.ValidMessengerApps;

/**
 * Reads the target messenger from the launching intent, starts the send in that app, then finishes
 * at once so the activity never stays on screen.
 */
public class MetadataSendActivity extends BaseActivity {

    /**
     * Intent extra keys, which callers must use when they build the intent that starts this
     * activity.
     */
    public static final String EXTRA_KIK_METADATA_URL = "extra_kik_metadata_url";
    public static final String EXTRA_KIK_METADATA_PREVIEW = "extra_kik_metadata_preview";
    public static final String EXTRA_FACEBOOK_METADATA = "extra_facebook_metadata";
    public static final String EXTRA_URI = "extra_uri";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_GIF_METADATA = "extra_gif_metadata";
    public static final String EXTRA_HAS_AUDIO = "extra_has_audio";
    public static final String EXTRA_VALID_APP = "extra_valid_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metadata_send);

        // Any other value, including a missing extra (null), skips both branches and the activity
        // just finishes.
        ValidMessengerApps messengerApp = (ValidMessengerApps) getIntent().getSerializableExtra(EXTRA_VALID_APP);
        if (messengerApp == ValidMessengerApps.KIK) {
            final KikVideoMessage videoMessage = new KikVideoMessage(this, getIntent().getStringExtra(EXTRA_KIK_METADATA_URL), getIntent().getStringExtra(EXTRA_KIK_METADATA_PREVIEW));
            videoMessage.setShouldAutoplay(true);
            videoMessage.setShouldLoop(true);
            // A missing EXTRA_HAS_AUDIO defaults to false, so the video is sent muted unless the
            // caller passes true.
            videoMessage.setShouldBeMuted(!getIntent().getBooleanExtra(EXTRA_HAS_AUDIO, false));
            KikClient.getInstance().sendKikMessage(this, videoMessage);
        } else if (messengerApp == ValidMessengerApps.FB_MESSENGER) {
            Uri uri = getIntent().getParcelableExtra(EXTRA_URI);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // Lets the receiving app read the shared content URI without holding its own
            // permission for it.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(messengerApp.getPackageName());
            // The MIME type comes from the URI's path, so a missing EXTRA_URI would throw here.
            intent.setType(FbConstants.contentTypeForUrl(uri.getPath()));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Reassigned because the result of setCustomIntentData, with the GIF metadata, is the
            // intent that gets sent.
            intent = messengerApp.setCustomIntentData(intent, getIntent().getStringExtra(EXTRA_GIF_METADATA));
            // The request code is read from EXTRA_FACEBOOK_METADATA and defaults to 0.
            startActivityForResult(
                    intent,
                    getIntent().getIntExtra(EXTRA_FACEBOOK_METADATA, 0)
            );
        }
        // Runs after either branch, and also when no branch matched.
        finish();
    }
}
