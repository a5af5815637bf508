/*
 * Binds the first-send screen's views to the activity's fields by resource id and wires three of
 * them to click handlers, while reset clears all seven fields again. Each lookup goes through the
 * ButterKnife finder, and the quoted text names the field and method for the error raised when a
 * required view is missing.
 */
package com.zenvolia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FirstTimeSendActivity$$ViewInjector<T extends FirstTimeSendActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.afts_rv_giflist, "field 'mGifRV'");
        target.mGifRV = finder.castView(view, R.id.afts_rv_giflist, "field 'mGifRV'");
        view = finder.findRequiredView(source, R.id.afts_pb_loading, "field 'mLoadingPB'");
        target.mLoadingPB = finder.castView(view, R.id.afts_pb_loading, "field 'mLoadingPB'");
        view = finder.findRequiredView(source, R.id.afts_toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.afts_toolbar, "field 'mToolbar'");
        // The overlay, Messenger and Kik containers are stored as plain View, so they are assigned
        // without castView.
        view = finder.findRequiredView(source, R.id.afts_tutorial_overlay, "field 'mTutorialOverlay' and method 'onDismissTutorialClicked'");
        target.mTutorialOverlay = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap on the
        // overlay triggers one dismiss.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                target.onDismissTutorialClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.afts_browse_more, "field 'mBrowseMore'");
        target.mBrowseMore = finder.castView(view, R.id.afts_browse_more, "field 'mBrowseMore'");
        view = finder.findRequiredView(source, R.id.afts_fbm_send_container, "field 'mFacebookSendButton' and method 'onTutorialFBMSendClicked'");
        target.mFacebookSendButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                target.onTutorialFBMSendClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.afts_kik_send_container, "field 'mKikSendButton' and method 'onTutorialKikSendClicked'");
        target.mKikSendButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                target.onTutorialKikSendClicked();
            }
        });
    }

    /**
     * Clearing the fields lets the activity stop holding its views after unbinding; the click
     * listeners set in inject stay on the views themselves.
     */
    @Override public void reset(T target) {
        target.mGifRV = null;
        target.mLoadingPB = null;
        target.mToolbar = null;
        target.mTutorialOverlay = null;
        target.mBrowseMore = null;
        target.mFacebookSendButton = null;
        target.mKikSendButton = null;
    }
}
