package io.realm;

import com.zenvolia.model.Collection;
import com.zenvolia.model.Media;
import com.zenvolia.model.MediaCollection;
import com.zenvolia.model.Result;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.persistance.DatabaseMigration;

import io.realm.internal.ColumnType;
import io.realm.internal.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/**
 * Collections and gifs stored through the proxies, as DatabaseHelper stores them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealmStoreTest {

    /**
     * Every store opens through DatabaseMigration at the given schema version.
     */
    private static RealmConfiguration config(int version) {
        return new RealmConfiguration.Builder(RuntimeEnvironment.getApplication())
                .migration(new DatabaseMigration()).schemaVersion(version).build();
    }

    private static Media media(String url) {
        Media media = new Media();
        media.setUrl(url);
        return media;
    }

    private static Result gif(String id) {
        MediaCollection formats = new MediaCollection();
        formats.setMp4(media("http://x/" + id + ".mp4"));
        Result gif = new Result();
        gif.setId(id);
        gif.setMedias(new RealmList<>(formats));
        return gif;
    }

    private static void saveFunnyCollection(Realm realm) {
        Collection funny = new Collection("Funny");
        funny.setGifs(new RealmList<>(gif("1"), gif("2")));
        realm.beginTransaction();
        realm.copyToRealm(funny);
        realm.commitTransaction();
    }

    @Test
    public void collectionsAndGifs() {
        Realm realm = Realm.getInstance(config(DatabaseMigration.DB_VERSION));
        // The same configuration on the same thread returns the cached instance.
        assertSame(realm, Realm.getInstance(config(DatabaseMigration.DB_VERSION)));
        saveFunnyCollection(realm);

        // false makes the match case-insensitive; the next lookups show that the default is
        // case-sensitive.
        Collection found = realm.where(Collection.class).equalTo("name", "FUNNY", false).findFirst();
        assertEquals("Funny", found.getName());
        assertEquals(2, found.getGifs().size());
        assertEquals("http://x/2.mp4", ResultHelper.getMp4Url(found.getGifs().get(1)));
        assertNull(realm.where(Collection.class).equalTo("name", "FUNNY").findFirst());

        realm.beginTransaction();
        found.getGifs().remove(0);
        Result saved = realm.copyToRealmOrUpdate(gif("3"));
        saved.setTagsString("cat,dog");
        // Inserting at 0 after dropping "1" leaves the list as 3, 2.
        found.getGifs().add(0, saved);
        realm.commitTransaction();
        assertEquals("3", found.getGifs().get(0).getId());
        assertEquals("2", found.getGifs().get(1).getId());
        assertNotNull("removing from the list keeps the gif", realm.where(Result.class).equalTo("id", "1").findFirst());
        assertEquals("cat,dog", realm.where(Result.class).equalTo("id", "3").findFirst().getTagsString());

        realm.beginTransaction();
        found.removeFromRealm();
        realm.commitTransaction();
        assertFalse(found.isValid());
        // A case-insensitive "not x" matches every collection, so an empty result means none
        // remain.
        assertTrue(realm.where(Collection.class).notEqualTo("name", "x", false).findAll().isEmpty());
    }

    @Test
    public void mediaCollectionLinksToItsMedia() {
        Realm realm = Realm.getInstance(config(DatabaseMigration.DB_VERSION));
        Media mp4 = media("http://x/a.mp4");
        MediaCollection formats = new MediaCollection();
        formats.setMp4(mp4);
        // One Media object is set twice but stored once.
        formats.setLoopedMp4(mp4);
        formats.setTinyGif(media("http://x/a.gif"));

        realm.beginTransaction();
        MediaCollection stored = realm.copyToRealm(formats);
        stored.setTinyGif(null);
        realm.commitTransaction();

        assertEquals("http://x/a.mp4", stored.getLoopedMp4().getUrl());
        assertEquals(stored.getMp4(), stored.getLoopedMp4());
        assertNull(stored.getTinyGif());
        assertNull(stored.getGif());
        // Two rows remain: the shared mp4 and the tiny gif. Unlinking the tiny gif does not delete
        // its row.
        assertEquals(2, realm.getTable(Media.class).size());
    }

    @Test
    public void storeIsReadBackFromDisk() {
        saveFunnyCollection(Realm.getInstance(config(DatabaseMigration.DB_VERSION)));

        // Dropping the cached instances makes the next getInstance read the file.
        Realm.dropInstances();
        Realm realm = Realm.getInstance(config(DatabaseMigration.DB_VERSION));
        Collection found = realm.where(Collection.class).equalTo("name", "Funny").findFirst();
        // Only mp4 was set, yet the looped URL comes back as that same URL.
        assertEquals("http://x/1.mp4", ResultHelper.getLoopedMp4Url(found.getGifs().get(0)));
        assertEquals(2, found.getGifs().size());
    }

    @Test
    public void migrationFromVersion0AddsLoopedMp4() {
        // This builds the version 0 schema by hand: the same media links but no loopedMp4 column.
        Realm old = Realm.getInstance(config(0));
        old.beginTransaction();
        Table media = old.getTable(Media.class);
        media.addColumn(ColumnType.STRING, "url");
        media.addColumn(ColumnType.STRING, "previewUrl");
        Table formats = old.getTable(MediaCollection.class);
        for (String field : new String[]{"gif", "mp4", "tinyGif", "webm"}) {
            formats.addColumnLink(ColumnType.LINK, field, media);
        }
        Media mp4 = old.createObject(Media.class);
        mp4.setUrl("http://x/old.mp4");
        // This links a new MediaCollection row's mp4 column to the stored Media row.
        formats.setLink(formats.getColumnIndex("mp4"), formats.addEmptyRow(), mp4.row.getIndex());
        old.commitTransaction();

        Realm.dropInstances();
        Realm realm = Realm.getInstance(config(DatabaseMigration.DB_VERSION));
        MediaCollection migrated = realm.where(MediaCollection.class).findFirst();
        // Migration fills loopedMp4 from the existing mp4 link.
        assertEquals("http://x/old.mp4", migrated.getLoopedMp4().getUrl());
        assertNull(migrated.getGif());
    }
}
