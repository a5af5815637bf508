/*
 * Shows the final tutorial screen, which tells the user to go use the feature. The layout is
 * inflated in onCreateView and bound in onViewCreated. There the three texts are filled from
 * HTML-formatted string resources, a GIF is loaded from assets, and a report event is sent.
 * onDestroy releases the bindings.
 */
package com.zenvolia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvolia.R;
import com.zenvolia.util.ImageLoader;
import com.zenvolia.util.LogUtils;
import com.zenvolia.util.ReportHelper;

public class FunboxEnabledFragment extends BaseFragment {

    private static final String LOG_TAG = LogUtils.makeLogTag(FunboxEnabledFragment.class);

    @InjectView(R.id.ffe_tv_zenvolia_enabled) TextView mUseItTV;
    @InjectView(R.id.ffe_tv_zenvolia_enabled_subtitle1) TextView mSubtitle1;
    @InjectView(R.id.ffe_tv_zenvolia_enabled_subtitle2) TextView mSubtitle2;
    @InjectView(R.id.ffe_iv_gif) ImageView mGifIV;

    public static FunboxEnabledFragment newInstance() {
        return new FunboxEnabledFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_funbox_enabled, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Html.fromHtml renders the HTML markup held in these string resources as styled text.
        mUseItTV.setText(Html.fromHtml(getString(R.string.now_go_use_it)));
        mSubtitle1.setText(Html.fromHtml(getString(R.string.type_hash_bold)));
        mSubtitle2.setText(Html.fromHtml(getString(R.string.to_iphones_androids_bold)));
        ImageLoader.loadImageFromAssets(mGifIV, "gifs/now_go_use_it.gif");
        // This runs each time the view is created, so a recreated view reports again.
        ReportHelper.getInstance().tutorialGoUseIt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the four bound view fields through the injector's reset.
        ButterKnife.reset(this);
    }


}
