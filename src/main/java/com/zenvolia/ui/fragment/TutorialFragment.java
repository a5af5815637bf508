/*
 * Tutorial screen that plays a bundled birthday GIF and offers to send the tutorial GIF to
 * Messenger or skip to personalization. Views and clicks are bound through ButterKnife
 * annotations. onViewCreated starts a local copy of the tutorial GIF and loads asset bytes into
 * the image; sending shares a raw-resource copy and reports it, while skipping reports and opens
 * PersonalizeActivity.
 */
package com.zenvolia.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenvolia.R;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.ui.activity.PersonalizeActivity;
import com.zenvolia.util.LocalStorageHelper;
import com.zenvolia.util.NavigationUtils;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaApp;

public class TutorialFragment extends BaseFragment {
    private static final String BIRTHDAY_GIF_PATH = "gifs/birthday_gif.gif";

    @InjectView(R.id.ft_iv_gif)
    ImageView mImageIV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null listener means nothing runs when this write finishes; only the stored copy is
        // wanted.
        LocalStorageHelper.getInstance().getLocalUriForURL(getActivity(), ResultHelper.tutorialGif(), null );

        byte[] gifToLoad = LocalStorageHelper.getInstance().readFromAssets(getActivity(), BIRTHDAY_GIF_PATH);
        // If the asset cannot be read, the image view is simply left empty.
        if (gifToLoad != null) {
            // The application context ties the Glide load to the app's lifecycle rather than the
            // fragment's.
            Glide.with(ZenvoliaApp.getInstance()).load(gifToLoad).asGif().into(mImageIV);
        }
    }

    @OnClick(R.id.ft_btn_send)
    void onSendPressed() {
        Result tutorialGif = ResultHelper.tutorialGif();
        // Sharing uses the raw-resource copy, and both the share and its report happen only when a
        // URI comes back.
        Uri shareFileUri = LocalStorageHelper.getInstance().getLocalUriForRawResource(R.raw.tutorial_gif);
        if (shareFileUri != null) {
            NavigationUtils.shareWithMessenger(getActivity(), shareFileUri, tutorialGif.getId());
            ReportHelper.getInstance().sendTutorialSend();
        }
    }

    @OnClick(R.id.ft_tv_not_now)
    void onNotNowPressed() {
        ReportHelper.getInstance().sendTutorialNotNow();
        openPersonalizationScreen();
    }

    void openPersonalizationScreen() {
        startActivity(new Intent(getActivity(), PersonalizeActivity.class));
        // Finishing removes the tutorial from the back stack, so Back does not return to it.
        getActivity().finish();
    }
}
