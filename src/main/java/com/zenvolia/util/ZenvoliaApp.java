/*
 * Application subclass that sets up the process when the app starts. It stores itself as a static
 * instance, starts ServiceDetectApplications, and runs the update step. It then sets up crash
 * reporting, fonts, local storage, connectivity handling, analytics, the content-provider library
 * and default collections, and finally requests remote configuration. Other code reaches the
 * application through getInstance; ReportHelper, for example, uses it to read preferences.
 */
package com.zenvolia.util;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Response;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.fenterex.kikapi.KikContentProvider;
import com.zenvolia.R;
import com.zenvolia.model.ZenvoliaConfig;
import com.zenvolia.model.request.GsonRequest;
import com.zenvolia.persistance.DatabaseHelper;
import com.zenvolia.service.ServiceDetectApplications;
import com.zenvolia.sync.ApiHelper;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ZenvoliaApp extends Application {

    private static ZenvoliaApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else runs, so the steps below and any later getInstance caller
        // get this object rather than null.
        sInstance = this;

        Intent serviceIntent = new Intent(this, ServiceDetectApplications.class);
        this.startService(serviceIntent);

        // The update step runs before initializeApp, so it executes before crash reporting and the
        // default collections are set up.
        updateApp();
        initializeApp();

        // Requested last. The response arrives asynchronously and is persisted only when the
        // parsed body is not null.
        loadConfiguration();
    }

    private void updateApp() {
        new AppUpdater().performApplicationUpdate();
    }

    private void loadConfiguration() {
        String configUrl = "https://api.keyboard.example/api/v1/keyboard/config";
        ApiHelper.getVolleyApi().add(new GsonRequest<>(configUrl,
                                                       ZenvoliaConfig.class,
                                                       null,
                                                       new Response.Listener<ZenvoliaConfig>() {
                                                           @Override
                                                           public void onResponse(ZenvoliaConfig zenvoliaConfig) {
                                                               if (zenvoliaConfig != null) {
                                                                   zenvoliaConfig.persist(ZenvoliaApp.this);
                                                               }
                                                           }
                                                       },
                                                       null));
    }

    private void initializeApp() {
        // Registered before the other libraries start, so crashes in the steps that follow are
        // captured.
        Fabric.with(this, new Crashlytics());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                                              .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                                              .setFontAttrId(R.attr.fontPath)
                                              .build());
        // Called only to create that singleton early.
        LocalStorageHelper.getInstance();

        ConnectivityChangeReceiver.initialConfig();

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        KikContentProvider.init("YOUR_KIK_APP_ID");

        // add default collections to db
        DatabaseHelper.getInstance()
                .createDefaultCollections();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static ZenvoliaApp getInstance() {
        return sInstance;
    }
}
