/*
 * Binds the six views shared by every gif row: container, image, name, overlay, progress bar and
 * music indicator. The two extended-holder injectors extend this one and call its inject and reset
 * before handling their own fields, so changing the ids here changes what every gif layout must
 * contain.
 */
package com.zenvolia.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class GifAdapter$GifHolder$$ViewInjector<T extends GifAdapter.GifHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    View view;
    // Each typed field goes through castView after the lookup, so a view of the wrong class in the
    // layout is reported against the named field.
    view = finder.findRequiredView(source, R.id.ig_container, "field 'gifContainer'");
    target.gifContainer = finder.castView(view, R.id.ig_container, "field 'gifContainer'");
    view = finder.findRequiredView(source, R.id.ig_giv_gifview, "field 'gifIV'");
    target.gifIV = finder.castView(view, R.id.ig_giv_gifview, "field 'gifIV'");
    view = finder.findRequiredView(source, R.id.ig_tv_name, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.ig_tv_name, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.ig_giv_overlay, "field 'overlay'");
    target.overlay = finder.castView(view, R.id.ig_giv_overlay, "field 'overlay'");
    view = finder.findRequiredView(source, R.id.ig_pb_loading, "field 'progressPB'");
    target.progressPB = finder.castView(view, R.id.ig_pb_loading, "field 'progressPB'");
    view = finder.findRequiredView(source, R.id.ig_mav_animation, "field 'musicAnimationView'");
    // The music indicator field is a plain View, so no cast is needed.
    target.musicAnimationView = view;
  }

  @Override public void reset(T target) {
    target.gifContainer = null;
    target.gifIV = null;
    target.nameTV = null;
    target.overlay = null;
    target.progressPB = null;
    target.musicAnimationView = null;
  }
}
