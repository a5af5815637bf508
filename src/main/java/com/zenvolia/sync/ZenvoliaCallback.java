package com.zenvolia.sync;

import com.zenvolia.model.ZenvoliaError;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback that can be cancelled; once cancelled neither method is called.
 */
public abstract class ZenvoliaCallback<T> implements Callback<T> {

    /**
     * Volatile because cancel and delivery can run on different threads.
     */
    private volatile boolean mCancelled;

    public abstract void onSuccess(T t, Response response);

    /**
     * The error body parsed as ZenvoliaError, or null when there is none or it does not parse.
     */
    public abstract void failure(RetrofitError retrofitError, ZenvoliaError zenvoliaError);

    public void cancel() {
        mCancelled = true;
    }

    @Override
    public final void success(T t, Response response) {
        if (!mCancelled) {
            onSuccess(t, response);
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        if (mCancelled) {
            return;
        }
        ZenvoliaError error = null;
        try {
            error = (ZenvoliaError) retrofitError.getBodyAs(ZenvoliaError.class);
        } catch (RuntimeException e) {
            // not a JSON error body
        }
        failure(retrofitError, error);
    }
}
