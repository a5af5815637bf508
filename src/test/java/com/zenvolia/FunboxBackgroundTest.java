package com.zenvolia;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.zenvolia.service.ServiceDetectApplications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunboxBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheMessengerWatcher() {
        // Drops services started earlier, so the next started service is the one caused by this
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper is idled before the
        // assertion.
        ShadowLooper.idleMainLooper();
        assertEquals(ServiceDetectApplications.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithTheKeyboardId() throws Exception {
        // The condition below rereads this list on every pass.
        final List<String> reports = TestServer.start().reports();
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(ZenvoliaInstanceIDListenerService.class).create().get().onTokenRefresh();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        // This is the token the registration is expected to report.
        final String token = InstanceID.getInstance(app).getToken(null, null, null);
        // Runs the service with the intent that onTokenRefresh started.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The keyboard id is matched as "kb" followed by digits, since the test does not
                // fix its value.
                return reports.toString().matches(".*gcm keyboardid=kb\\d+ regid=" + token + " packagename=com\\.zenvolia\\.mgifapp.*");
            }
        });
    }
}
