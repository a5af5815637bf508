package com.zenvolia;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceID;
import com.zenvolia.model.request.GcmRegistrationRequest;
import com.zenvolia.sync.ApiHelper;
import com.zenvolia.util.ReportHelper;

import java.io.IOException;

/**
 * Gets this install's GCM token and registers it with the keyboard id at the server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentSvc";
    private static final String SENDER_ID = "0";
    private static final String SCOPE = "GCM";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String token;
        try {
            // getToken blocks on the network, which is allowed because onHandleIntent runs on the
            // service's worker thread.
            token = InstanceID.getInstance(this).getToken(SENDER_ID, SCOPE, null);
        } catch (IOException e) {
            Log.e(TAG, "Could not get the GCM token", e);
            // There is no retry. A failed token fetch ends the work until the service is started
            // again.
            return;
        }
        // The listener can run after onHandleIntent has returned, so it works only from the
        // captured final token.
        ReportHelper.loadId(new ReportHelper.KeyboardIdLoadedListener() {
            @Override
            public void onKeyboardIdLoaded(String id) {
                ApiHelper.getVolleyApi().add(new GcmRegistrationRequest(id, token, getPackageName(), null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Could not register the GCM token", error);
                    }
                }));
            }

            @Override
            public void onKeyboardIdLoadFailed(Throwable error) {
                Log.e(TAG, "No keyboard id, the GCM token is not registered", error);
            }
        });
    }
}
