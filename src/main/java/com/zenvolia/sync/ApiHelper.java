package com.zenvolia.sync;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zenvolia.util.ZenvoliaApp;

import retrofit.RestAdapter;

/**
 * Lazily built access to the GIF API. The system property zenvolia.server (e.g.
 * http://127.0.0.1:8089) sends all traffic to that server instead of the hosts written in the code.
 */
public class ApiHelper {

    private static final String DEFAULT_ENDPOINT = "https://api.keyboard.example/api/v1";

    private static ZenvoliaApi sApi;
    private static RequestQueue sVolleyApi;

    public static String getEndpoint() {
        String server = System.getProperty("zenvolia.server");
        return server == null ? DEFAULT_ENDPOINT : server + "/api/v1";
    }

    /**
     * Built once, so the endpoint and the property are read only on the first call.
     */
    public static synchronized ZenvoliaApi getApi() {
        if (sApi == null) {
            sApi = new RestAdapter.Builder()
                    .setEndpoint(getEndpoint())
                    .build()
                    .create(ZenvoliaApi.class);
        }
        return sApi;
    }

    public static synchronized RequestQueue getVolleyApi() {
        if (sVolleyApi == null) {
            // Read only when the queue is first built. Setting the property later has no effect.
            final String server = System.getProperty("zenvolia.server");
            if (server == null) {
                sVolleyApi = Volley.newRequestQueue(ZenvoliaApp.getInstance());
            } else {
                sVolleyApi = Volley.newRequestQueue(ZenvoliaApp.getInstance(), new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        return server + originalUrl.replaceFirst("^[a-zA-Z]+://[^/?#]*", "");
                    }
                }));
            }
        }
        return sVolleyApi;
    }
}
