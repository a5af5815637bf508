/*
 * Binds every annotated view of the send-style holder straight from the item view, with no parent
 * injector, because FunboxSendHolder does not extend GifHolder and has no name text view. Each id
 * is looked up as a required view, and typed fields are then cast to their declared class. Reset
 * nulls the six fields so the holder keeps no view references.
 */
package com.zenvolia.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.R;

public class GifAdapter$FunboxSendHolder$$ViewInjector<T extends GifAdapter.FunboxSendHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    View view;
    // findRequiredView fails when the id is absent, and its description string names the field in
    // that error, so a layout lacking any of these ids cannot produce a half-bound holder.
    view = finder.findRequiredView(source, R.id.igfs_container, "field 'gifContainer'");
    target.gifContainer = finder.castView(view, R.id.igfs_container, "field 'gifContainer'");
    view = finder.findRequiredView(source, R.id.igfs_giv_gifview, "field 'gifIV'");
    target.gifIV = finder.castView(view, R.id.igfs_giv_gifview, "field 'gifIV'");
    view = finder.findRequiredView(source, R.id.igfs_giv_overlay, "field 'overlay'");
    target.overlay = finder.castView(view, R.id.igfs_giv_overlay, "field 'overlay'");
    view = finder.findRequiredView(source, R.id.igfs_pb_loading, "field 'progressPB'");
    target.progressPB = finder.castView(view, R.id.igfs_pb_loading, "field 'progressPB'");
    view = finder.findRequiredView(source, R.id.igfs_mav_animation, "field 'musicAnimationView'");
    // musicAnimationView and sendButton are declared as plain View, so they are assigned without a
    // cast.
    target.musicAnimationView = view;
    view = finder.findRequiredView(source, R.id.igfs_send_container, "field 'sendButton'");
    target.sendButton = view;
  }

  @Override public void reset(T target) {
    target.gifContainer = null;
    target.gifIV = null;
    target.overlay = null;
    target.progressPB = null;
    target.musicAnimationView = null;
    target.sendButton = null;
  }
}
