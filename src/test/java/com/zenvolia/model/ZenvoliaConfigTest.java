package com.zenvolia.model;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.zenvolia.model.event.ConfigurationUpdatedEvent;
import com.zenvolia.util.BusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The client configuration as the API sends it, and its copy on disk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenvoliaConfigTest {

    /**
     * Three attributes read by name, and an empty sharetile object.
     */
    private static final String CONFIG = "{\"attributes\":["
            + "{\"name\":\"adfbmsharestreamurl\",\"value\":\"http://share/stream\"},"
            + "{\"name\":\"adfbmuseinviteflow\",\"value\":\"true\"},"
            + "{\"name\":\"tagsuggesturl\",\"value\":\"http://suggest\"}],"
            + "\"sharetile\":{}}";

    @Test
    public void attributesAreReadByName() {
        ZenvoliaConfig config = new Gson().fromJson(CONFIG, ZenvoliaConfig.class);
        assertEquals("http://share/stream", config.getShareStreamUrl());
        assertEquals("http://suggest", config.getSuggestTagsUrl());
        // An attribute absent from the list gives null.
        assertNull(config.getShareTagsUrl());
        assertTrue(config.isInviteFlow());
        // When the attribute is missing, the invite flow is off.
        assertFalse(new Gson().fromJson("{}", ZenvoliaConfig.class).isInviteFlow());
    }

    @Test
    public void persistedConfigIsLoadedBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been persisted yet for this application, so load gives null.
        assertNull(ZenvoliaConfig.load(context));
        final List<ConfigurationUpdatedEvent> events = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
                events.add(event);
            }
        };
        // Otto delivers on the posting thread, so the event is recorded before persist returns.
        // Registering first is what lets it be caught.
        BusManager.getBus().register(subscriber);

        new Gson().fromJson(CONFIG, ZenvoliaConfig.class).persist(context);
        BusManager.getBus().unregister(subscriber);

        assertEquals(1, events.size());
        ZenvoliaConfig loaded = ZenvoliaConfig.load(context);
        // All three attributes survive being written and read back.
        assertEquals(3, loaded.getAttributeList().size());
        assertEquals("http://share/stream", loaded.getShareStreamUrl());
        // The empty sharetile object comes back as an object, not null.
        assertNotNull(loaded.getSharetile());
    }
}
