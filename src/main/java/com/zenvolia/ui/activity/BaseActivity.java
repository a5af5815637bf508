package com.zenvolia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zenvolia.ui.widget.InnerConnectivityReceiver;
import com.zenvolia.util.BusManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity: on the bus and notified of connectivity changes from onCreate to onDestroy, so
 * subclasses only add @Subscribe methods and override onInternetConnectionChanged. Up in the
 * toolbar closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    InnerConnectivityReceiver mNetworkReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here applies Calligraphy fonts to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so a subclass that finishes in onCreate is
        // still removed from the bus.
        BusManager.getBus().register(this);
        mNetworkReceiver = new InnerConnectivityReceiver() {
            @Override
            protected void onNetworkConnectivityChanged(boolean connectedToNetwork) {
                // Subclasses that finish in onCreate never set up their views.
                if (!isFinishing()) {
                    onInternetConnectionChanged(connectedToNetwork);
                }
            }
        };
        InnerConnectivityReceiver.registerReceiver(mNetworkReceiver);
    }

    @Override
    protected void onDestroy() {
        // Undone before super.onDestroy, in the same pairs as onCreate.
        InnerConnectivityReceiver.unregisterReceiver(mNetworkReceiver);
        BusManager.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes rather than navigating up, so the screen below comes back as it was.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when internet connectivity change and the app has been notified
     *
     * @param isOnline equals true when connecting to internet
     */
    void onInternetConnectionChanged(boolean isOnline) { }
}
