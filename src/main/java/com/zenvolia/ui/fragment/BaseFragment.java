/*
 * Gives fragments a shared lifecycle. A connectivity receiver registered in onCreate forwards each
 * network change to onInternetConnectionChanged. Views are injected once they are created, and
 * both the injection and the receiver are released in onDestroy. Subclasses override the empty
 * hook to react to going online or offline.
 */
package com.zenvolia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvolia.ui.widget.InnerConnectivityReceiver;

public class BaseFragment extends Fragment {

    InnerConnectivityReceiver mNetworkReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Monitor connectivity changes
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // The anonymous subclass keeps a reference to this fragment and only forwards the flag to
        // the overridable hook.
        mNetworkReceiver = new InnerConnectivityReceiver() {
            @Override
            protected void onNetworkConnectivityChanged(boolean connectedToNetwork) {
                onInternetConnectionChanged(connectedToNetwork);
            }
        };
        InnerConnectivityReceiver.registerReceiver(mNetworkReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroy() {
        ButterKnife.reset(this);
        InnerConnectivityReceiver.unregisterReceiver(mNetworkReceiver);
        super.onDestroy();
    }

    /**
     * Called when internet connectivity change and the app has been notified
     *
     * @param isOnline equals true when connecting to internet
     */
    void onInternetConnectionChanged(boolean isOnline) { }

}
