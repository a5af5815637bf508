package com.zenvolia.util;

import com.squareup.otto.Subscribe;
import com.zenvolia.TestServer;
import com.zenvolia.model.Collection;
import com.zenvolia.model.ZenvoliaConfig;
import com.zenvolia.model.event.ConfigurationUpdatedEvent;
import com.zenvolia.persistance.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {

    @Test
    public void startStoresConfigKeepsDefaultCollectionsAndReportsEvents() throws Exception {
        final List<ConfigurationUpdatedEvent> events = new ArrayList<>();
        // The subscriber catches the configuration update from app startup.
        Object subscriber = new Object() {
            @Subscribe
            public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
                events.add(event);
            }
        };
        BusManager.getBus().register(subscriber);
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        BusManager.getBus().unregister(subscriber);
        ZenvoliaConfig config = ZenvoliaConfig.load(ZenvoliaApp.getInstance());
        // The stored config must reload with the share-tags path.
        assertEquals("/tags?categories=sharetags", config.getShareTagsUrl());

        // There must be exactly one of each default, not a duplicate per startup.
        for (String name : new String[]{"Favorites", "Recents"}) {
            assertEquals(1, DatabaseHelper.getRealm().where(Collection.class).equalTo("name", name).findAll().size());
        }

        final List<String> reports = TestServer.start().reports();
        // Only reports after this index count, so earlier collection events cannot pass the wait.
        final int before = reports.size();
        // nanoTime keeps the name unique across runs.
        DatabaseHelper.getInstance().addCollection("REPORTED " + System.nanoTime());
        TestServer.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = before; i < reports.size(); i++) {
                    // For example "event andrminionsfbm_collection_create keyboardid=kb7 ...".
                    if (reports.get(i).matches("event andrminionsfbm_collection_create keyboardid=kb\\d+ .*")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
