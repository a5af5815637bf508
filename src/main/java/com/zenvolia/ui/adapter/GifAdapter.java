/*
 * Feeds a RecyclerView with Gif items, optionally preceded by one header view, and picks a plain,
 * extended or header holder for each position. getItemViewType and getItemCount shift every
 * position by one while mHeaderView is set, and binding, the touch handlers and removeGif undo
 * that shift before indexing mGifsList. Binding starts an ImageLoader request through the activity
 * or fragment given at construction; the load callback hides the spinner, shows the uppercased
 * name with its overlay, and stops the animation when mAnimateGifs is false. Taps, double taps,
 * long presses and send buttons are passed to the OnGifClickedListener.
 */
package com.zenvolia.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenvolia.R;
import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes compared in onCreateViewHolder and getItemViewType; any code not matched
     * there is inflated as a plain gif row.
     */
    protected int TYPE_GIF = 0;
    protected int TYPE_HEADER = 1;
    protected int TYPE_GIF_EXTENDED = 2;
    protected int TYPE_GIF_KIK_EXTENDED = 3;
    protected int TYPE_GIF_FUNBOX_FIRST_SEND = 4;

    /**
     * Null until the first addGifs call; getItemCount counts a null list as zero items.
     */
    private List<? extends Gif> mGifsList;
    /**
     * When set, the header occupies adapter position 0 and every gif moves down by one.
     */
    protected View mHeaderView;
    /**
     * When true, the first gif row gets an extended type from getExtendedType instead of TYPE_GIF.
     */
    private boolean mFirstItemFeatured = false;
    /**
     * Read only during binding, so a change shows up only on rows that are bound afterwards.
     */
    protected boolean mHideGifs;
    /**
     * Only one of the two load sources is used: the activity wins if both are set.
     */
    protected Activity mSourceActivity;
    protected Fragment mSourceFragment;
    /**
     * Checked only when an image finishes loading, so changing it does not stop or restart
     * drawables that have already loaded.
     */
    protected boolean mAnimateGifs = true;
    protected OnGifClickedListener mListener;

    public GifAdapter() {
        super();
    }

    public GifAdapter(Activity activity) {
        super();
        mSourceActivity = activity;
    }

    public GifAdapter(Fragment fragment) {
        super();
        mSourceFragment = fragment;
    }

    public void setOnGifClickListener(OnGifClickedListener listener) {
        mListener = listener;
    }

    public void setAnimateGifs(boolean animate) {
        mAnimateGifs = animate;
    }

    public boolean isAnimateGifs() {
        return mAnimateGifs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Every HeaderHolder wraps the same mHeaderView instance, which is why HeaderHolder opts
        // out of recycling.
        if (viewType == TYPE_HEADER) {
            holder = new HeaderHolder(mHeaderView);
        } else if (viewType == TYPE_GIF_EXTENDED) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.item_gif_extended, parent, false);
            holder = new ExtendedGifHolder(v);
        } else if (viewType == TYPE_GIF_KIK_EXTENDED) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.item_gif_kik_extended, parent, false);
            holder = new ExtendedGifKikHolder(v);
        } else if (viewType == TYPE_GIF_FUNBOX_FIRST_SEND) {
            View v = LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.item_gif_funbox_send, parent, false);
            holder = new FunboxSendHolder(v);
        } else {
            try {
                View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gif, parent, false);
                holder = new GifHolder(v);
            } catch (Exception e) {
                throw e;
            }
        }
        return holder;
    }

    /**
     * A null header is ignored, and once set the header cannot be removed through this method. The
     * full refresh is needed because adding the header shifts every gif position by one.
     */
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            this.mHeaderView = headerView;
            notifyDataSetChanged();
        }
    }

    /**
     * A full refresh is needed because the view type of the first gif row changes.
     */
    public void setFirstItemFeatured(boolean featured) {
        this.mFirstItemFeatured = featured;
        notifyDataSetChanged();
    }

    /**
     * Takes a list index, not an adapter position. Callers subtract one while a header is shown.
     */
    protected Gif getGif(int position) {
        return mGifsList.get(position);
    }

    /**
     * Does not notify the adapter; call a refresh if already bound rows must change.
     */
    public void setHideGifs(boolean hide) {
        this.mHideGifs = hide;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int adapterPosition) {
        // The header view arrives already built, so there is nothing to bind.
        if (getItemViewType(adapterPosition) == TYPE_HEADER) {
            return;
        }

        // adapter positions are shifted by one when a header is shown
        final int position;
        // Example: with a header, adapter position 1 binds mGifsList index 0, and adapter position
        // 3 binds index 2.
        if (mHeaderView != null) {
            position = adapterPosition - 1;
        } else {
            position = adapterPosition;
        }

        // Every non-header type that getItemViewType returns is built as GifHolder or one of its
        // subclasses, so this cast holds for those types.
        final GifHolder holder = (GifHolder) vh;
        // When hidden, the whole container is gone and no image load starts for the row.
        if (mHideGifs) {
            holder.gifContainer.setVisibility(View.GONE);
        } else {
            holder.gifContainer.setVisibility(View.VISIBLE);

            Gif gif = getGif(position);
            final String name = GifHelper.getGifName(gif);
            final String url = GifHelper.getTinyGifUrl(gif);

            // A recycled holder may still show the previous item's name. Clearing the text and
            // showing the spinner before the new load keeps the stale state off screen until the
            // callback runs.
            holder.nameTV.setText("");
            holder.progressPB.setVisibility(View.VISIBLE);
            // The music indicator appears only for Result items that report audio; a plain Gif
            // always hides it.
            if (gif instanceof Result && ((Result) gif).isHasAudio()){
                holder.musicAnimationView.setVisibility(View.VISIBLE);
            } else {
                holder.musicAnimationView.setVisibility(View.GONE);
            }
            // Both callbacks hide the spinner and show the name and overlay only for a non-empty
            // name, so a failed load still shows the label. Only the success path touches the
            // drawable.
            ImageLoader.OnImageLoadedListener listener = new ImageLoader.OnImageLoadedListener() {
                @Override
                public void onImageLoadingFinished() {
                    holder.progressPB.setVisibility(View.GONE);
                    if (name == null || name.isEmpty()) {
                        holder.nameTV.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                    } else {
                        holder.nameTV.setText(name.toUpperCase());
                        holder.nameTV.setVisibility(View.VISIBLE);
                        holder.overlay.setVisibility(View.VISIBLE);
                    }

                    // The loaded drawable is stopped only when animation is disabled and it is a
                    // Glide GifDrawable; a still image is left alone.
                    if (holder.gifIV.getDrawable() instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) holder.gifIV.getDrawable();
                        if (!mAnimateGifs) {
                            gifDrawable.stop();
                        }
                    }
                }

                @Override
                public void onImageLoadingFailed() {
                    holder.progressPB.setVisibility(View.GONE);
                    if (name == null || name.isEmpty()) {
                        holder.nameTV.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                    } else {
                        holder.nameTV.setText(name.toUpperCase());
                        holder.nameTV.setVisibility(View.VISIBLE);
                        holder.overlay.setVisibility(View.VISIBLE);
                    }
                }
            };
            if (mSourceActivity != null) {
                // The two false flags are passed unchanged to ImageLoader.loadImage, whose meaning
                // is defined there.
                ImageLoader.loadImage(mSourceActivity, holder.gifIV, url, false, false, listener);
            } else {
                ImageLoader.loadImage(mSourceFragment, holder.gifIV, url, false, false, listener);
            }
            // The separator hides only above list index 0. For example, with a header, adapter
            // position 1 maps to index 0 and hides it, while position 2 shows it.
            if (holder instanceof ExtendedGifHolder) {
                ExtendedGifHolder h = (ExtendedGifHolder) holder;
                h.topSeparator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            } else if (holder instanceof ExtendedGifKikHolder) {
                ExtendedGifKikHolder h = (ExtendedGifKikHolder) holder;
                h.topSeparator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Example: with a header and the featured flag, position 0 is the header, position 1 is
     * extended, and position 2 onward is TYPE_GIF. Without a header, only position 0 can be
     * extended.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (mFirstItemFeatured) {
                if (position == 1) {
                    return getExtendedType();
                }
            }

        } else {
            if (mFirstItemFeatured) {
                if (position == 0) {
                    return getExtendedType();
                }
            }
        }

        return TYPE_GIF;
    }

    /**
     * Reads static MainActivity state on every call, so a change there affects rows created
     * afterwards. A null send app or the reply/compose flag gives TYPE_GIF_EXTENDED. Among the
     * send-app values, only KIK selects TYPE_GIF_KIK_EXTENDED.
     */
    private int getExtendedType() {
        if (MainActivity.mSendApp == null || MainActivity.isFbReplyOrCompose) {
            return TYPE_GIF_EXTENDED;
        } else {
            switch (MainActivity.mSendApp) {
            case KIK:
                return TYPE_GIF_KIK_EXTENDED;
            default:
                return TYPE_GIF_EXTENDED;
            }
        }
    }

    /**
     * Example: 10 gifs plus a header gives 11 items, and a null list with a header gives 1.
     */
    @Override
    public int getItemCount() {
        int count = mGifsList == null ? 0 : mGifsList.size();
        return mHeaderView != null ? count + 1 : count;
    }

    /**
     * A null argument is ignored. The caller's list is copied into a new list after the current
     * items and never kept by reference. An empty argument still triggers a full refresh.
     */
    public void addGifs(List<? extends Gif> gifs) {
        if (gifs != null) {
            if (mGifsList == null) {
                mGifsList = new ArrayList<Gif>();
            }
            List<Gif> bufferList = new ArrayList<Gif>();
            bufferList.addAll(mGifsList);
            bufferList.addAll(gifs);
            mGifsList.clear();
            mGifsList = bufferList;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the gifs; a header stays visible. Does nothing if no gifs were ever added.
     */
    public void clear() {
        if (mGifsList != null) {
            mGifsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * mGifsList must be non-null here, so call this only after addGifs. indexOf relies on equals,
     * and only the first matching entry is removed.
     */
    public void removeGif(Result gif) {
        int index = mGifsList.indexOf(gif);
        if (index != -1) {
            mGifsList.remove(index);
            // The adapter position is one more than the list index while a header is shown.
            notifyItemRemoved(mHeaderView != null ? index + 1 : index);
        }
    }

    /**
     * Kept out of the recycled pool because every instance wraps the one shared header view.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }
    /**
     * Holder for the plain gif layout and base class of both extended holders; the annotated
     * fields are filled by ButterKnife.inject in the constructor.
     */
    class GifHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.ig_giv_gifview)
        ImageView gifIV;
        @InjectView(R.id.ig_tv_name)
        TextView nameTV;
        @InjectView(R.id.ig_giv_overlay)
        ImageView overlay;
        @InjectView(R.id.ig_pb_loading)
        ProgressBar progressPB;
        @InjectView(R.id.ig_container)
        RelativeLayout gifContainer;
        @InjectView(R.id.ig_mav_animation)
        View musicAnimationView;

        public GifHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            DoubleClickGestureListener gestureListener = new DoubleClickGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long press and double tap report only Result items; a plain Gif at that
                    // position produces no callback.
                    Gif gif = getGif(mHeaderView != null ? getPosition() - 1 : getPosition());
                    if(mListener != null && gif instanceof Result) {
                        mListener.onGifLongClicked((Result)gif);
                    }
                }

                @Override
                void onDoubleTap() {
                    Gif gif = getGif(mHeaderView != null ? getPosition() - 1 : getPosition());
                    if(mListener != null && gif instanceof Result) {
                        mListener.onGifDoubleClicked((Result)gif);
                    }
                }

                @Override
                void onSingleTap() {
                    // Skipped when the holder has lost its adapter position, or when the image is
                    // not yet a GifDrawable, such as while loading or after a failure. The
                    // reported size is the drawable's intrinsic width and height.
                    if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (gifIV.getDrawable() instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) gifIV.getDrawable();
                            mListener.onGifClicked(
                                getGif(mHeaderView != null ? getAdapterPosition() - 1 : getAdapterPosition()),
                                gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                        }
                    }
                }
            };
            final GestureDetector gestureDetector = new GestureDetector(itemView.getContext(), gestureListener);
            gifIV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true consumes every touch on the image, so the detector receives
                    // each full gesture and the view gets no other click handling.
                    return true;
                }
            });
        }
    }

    /**
     * Featured-row holder adding a send button; its clicks cast the item to Result, so a featured
     * item is expected to be a Result.
     */
    class ExtendedGifHolder extends GifHolder {

        @InjectView(R.id.ige_send_container)
        View sendBtn;
        @InjectView(R.id.ige_top_separator)
        View topSeparator;

        public ExtendedGifHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The header shift is undone here, just as in binding, before the list
                        // lookup.
                        Result gif = (Result) getGif(mHeaderView != null ? getPosition() - 1 : getPosition());
                        mListener.onGifSendClicked(gif);
                    }
                }
            });
        }
    }

    /**
     * Same behaviour as ExtendedGifHolder, bound to the igke layout ids.
     */
    class ExtendedGifKikHolder extends GifHolder {

        @InjectView(R.id.igke_send_container)
        View sendBtn;
        @InjectView(R.id.igke_top_separator)
        View topSeparator;

        public ExtendedGifKikHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        Result gif = (Result) getGif(mHeaderView != null ? getPosition() - 1 : getPosition());
                        mListener.onGifSendClicked(gif);
                    }
                }
            });
        }
    }


    /**
     * Not a GifHolder: it has no name view and reports only single taps and send clicks.
     */
    class FunboxSendHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.igfs_giv_gifview)
        ImageView gifIV;
        @InjectView(R.id.igfs_giv_overlay)
        ImageView overlay;
        @InjectView(R.id.igfs_container)
        RelativeLayout gifContainer;
        @InjectView(R.id.igfs_pb_loading)
        ProgressBar progressPB;
        @InjectView(R.id.igfs_send_container)
        View sendButton;
        @InjectView(R.id.igfs_mav_animation)
        View musicAnimationView;

        public FunboxSendHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            DoubleClickGestureListener gestureListener = new DoubleClickGestureListener() {

                // Long press and double tap are consumed without any callback.
                @Override
                public void onLongPress(MotionEvent e) {
                    // do nothing
                }

                @Override
                void onDoubleTap() {
                    // do nothing
                }

                @Override
                void onSingleTap() {
                    if(mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (gifIV.getDrawable() instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) gifIV.getDrawable();
                            mListener.onGifClicked(
                                getGif(mHeaderView != null ? getAdapterPosition() - 1 : getAdapterPosition()),
                                gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                        }
                    }
                }
            };
            final GestureDetector gestureDetector = new GestureDetector(itemView.getContext(), gestureListener);
            gifIV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks that arrive after the row has lost its adapter position are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mListener.onGifSendClicked((Result) getGif(mHeaderView != null ? getAdapterPosition() - 1 : getAdapterPosition()));
                }
            });
        }
    }

    /**
     * onSingleTapConfirmed fires only once the double-tap timeout passes without a second tap, so
     * a gesture reaches at most one of onSingleTap and onDoubleTap.
     */
    abstract class DoubleClickGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTap();
            // Returning true marks the tap as handled by the detector.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTap();
            return true;
        }

        abstract void onDoubleTap();

        abstract void onSingleTap();
    }

    /**
     * Only onGifClicked accepts any Gif, together with the loaded drawable's intrinsic size; the
     * other callbacks receive Result items.
     */
    public interface OnGifClickedListener {

        void onGifSendClicked(Result gif);

        void onGifDoubleClicked(Result gif);

        void onGifLongClicked(Result gif);

        void onGifClicked(Gif gif, int width, int height);
    }
}
