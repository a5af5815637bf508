/*
 * Binds the overlay's GIF image view and subtitle text view to the activity's fields by id, and
 * reset clears both again.
 */
package com.zenvolia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class FtueOverlayActivity$$ViewInjector<T extends FtueOverlayActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.afo_iv_gif, "field 'mGifContainer'");
        target.mGifContainer = finder.castView(view, R.id.afo_iv_gif, "field 'mGifContainer'");
        view = finder.findRequiredView(source, R.id.afo_tv_subtitle, "field 'mSubtitle'");
        target.mSubtitle = finder.castView(view, R.id.afo_tv_subtitle, "field 'mSubtitle'");
    }

    @Override public void reset(T target) {
        target.mGifContainer = null;
        target.mSubtitle = null;
    }
}
