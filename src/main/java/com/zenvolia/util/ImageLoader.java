package com.zenvolia.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * Glide loading into ImageViews. GIF data becomes an animated GifDrawable; the source bytes are
 * kept in the disk cache, where LocalStorageHelper and the effect prefetches look for them.
 */
public class ImageLoader {

    public interface OnImageLoadedListener {
        void onImageLoadingFinished();

        void onImageLoadingFailed();
    }

    /**
     * A null or destroyed activity loads through the application instead.
     */
    public static void loadImage(Activity activity, ImageView imageView, String url, boolean crossFade,
                                 boolean asGif, OnImageLoadedListener listener) {
        // isDestroyed exists only from API 17, so below that a destroyed activity is still passed
        // to Glide.
        boolean usable = activity != null
                && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        // Glide refuses a destroyed activity. The application fallback means such loads are not
        // cancelled along with the screen.
        load(usable ? Glide.with(activity) : Glide.with(ZenvoliaApp.getInstance()), imageView, url,
                crossFade, asGif, listener);
    }

    /**
     * A null or detached fragment loads through the application instead.
     */
    public static void loadImage(Fragment fragment, ImageView imageView, String url, boolean crossFade,
                                 boolean asGif, OnImageLoadedListener listener) {
        // Glide.with(fragment) needs an attached fragment; a detached one falls back to the
        // application lifetime.
        boolean usable = fragment != null && fragment.getActivity() != null;
        load(usable ? Glide.with(fragment) : Glide.with(ZenvoliaApp.getInstance()), imageView, url,
                crossFade, asGif, listener);
    }

    /**
     * Assets are animated GIFs.
     */
    public static void loadImageFromAssets(ImageView imageView, String assetPath) {
        // Always runs at application lifetime, so the load is not tied to any screen.
        Glide.with(ZenvoliaApp.getInstance())
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * The raw builder type joins the GIF and drawable branches, which makes its calls unchecked.
     */
    @SuppressWarnings("unchecked")
    private static void load(RequestManager requestManager, ImageView imageView, String url,
                             boolean crossFade, boolean asGif, final OnImageLoadedListener listener) {
        DrawableTypeRequest<String> request = requestManager.load(url);
        // Without the cross fade the drawable set on the view is the loaded one itself, which the
        // listeners inspect.
        GenericRequestBuilder builder;
        if (asGif) {
            GifRequestBuilder<String> gifRequest = request.asGif();
            builder = crossFade ? gifRequest.crossFade() : gifRequest.dontAnimate();
        } else {
            builder = crossFade ? request.crossFade() : request.dontAnimate();
        }
        // SOURCE keeps the original bytes in the disk cache rather than a resized result.
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // super sets the drawable and starts a GIF animating before the listener runs.
                super.onResourceReady(resource, animation);
                // A null listener is allowed on both success and failure.
                if (listener != null) {
                    listener.onImageLoadingFinished();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // super shows the error drawable, if any, before the listener is told.
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onImageLoadingFailed();
                }
            }
        });
    }
}
