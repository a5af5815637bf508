/*
 * Butter Knife injector for FunboxFTUEController. inject finds five required views in source by
 * id, casts each into its target field, and attaches debounced click listeners that call
 * onSendAnotherGif, openFunbox and onDismiss on the target. reset nulls the same five fields.
 * findRequiredView fails when an id is absent, and the quoted text names the field and method in
 * that failure message.
 */
package com.zenvolia.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvolia.R;

public class FunboxFTUEController$$ViewInjector<T extends FunboxFTUEController>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The send button both fills mSendAnotherGifButton and forwards clicks to
        // onSendAnotherGif.
        view = finder.findRequiredView(source, R.id.fbftue_send_gif_btn,
                "field 'mSendAnotherGifButton' and method 'onSendAnotherGif'");
        target.mSendAnotherGifButton = finder.castView(view, R.id
                .fbftue_send_gif_btn, "field 'mSendAnotherGifButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendAnotherGif();
            }
        });
        view = finder.findRequiredView(source, R.id.fbftue_chathead,
                "field 'mChathead' and method 'openFunbox'");
        target.mChathead = finder.castView(view, R.id.fbftue_chathead,
                "field 'mChathead'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFunbox();
            }
        });
        // mFtueTitle is bound to the fbftue_send_another id, with no click handler.
        view = finder.findRequiredView(source, R.id.fbftue_send_another,
                "field 'mFtueTitle'");
        target.mFtueTitle = finder.castView(view, R.id.fbftue_send_another,
                "field 'mFtueTitle'");
        view = finder.findRequiredView(source, R.id.fbftue_subtitle, "field " +
                "'mFtueSubtitle'");
        target.mFtueSubtitle = finder.castView(view, R.id.fbftue_subtitle,
                "field 'mFtueSubtitle'");
        // mDismiss forwards clicks to onDismiss, which changes behaviour between the first and
        // second screens.
        view = finder.findRequiredView(source, R.id.fbftue_tv_dismiss,
                "field 'mDismiss' and method 'onDismiss'");
        target.mDismiss = finder.castView(view, R.id.fbftue_tv_dismiss,
                "field 'mDismiss'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDismiss();
            }
        });
    }

    /**
     * Called through ButterKnife.reset so the controller stops holding the five views.
     */
    @Override
    public void reset(T target) {
        target.mSendAnotherGifButton = null;
        target.mChathead = null;
        target.mFtueTitle = null;
        target.mFtueSubtitle = null;
        target.mDismiss = null;
    }
}
