/*
 * Lazily created singleton around one Realm configuration that applies DatabaseMigration at schema
 * version DB_VERSION. Every method opens Realm through getRealm and wraps each write in a
 * begin/commit transaction. Collections are found by name, with FAVORITES and RECENTS as the
 * default names. Result objects are copied into Realm when they are not already managed, and
 * linked into a collection's gif list, newest first, with no repeated ids. Collection creation and
 * additions are also reported through ReportHelper.
 */
package com.zenvolia.persistance;

import android.text.TextUtils;

import com.zenvolia.model.Collection;
import com.zenvolia.model.Result;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaApp;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    private static DatabaseHelper sInstance;
    /**
     * Built when the singleton is first created, so ZenvoliaApp.getInstance() must already return
     * the application by the first getInstance or getRealm call; a stored schema older than
     * DB_VERSION is upgraded by DatabaseMigration when Realm opens.
     */
    private RealmConfiguration mRealmConfiguration = new RealmConfiguration.Builder
            (ZenvoliaApp.getInstance()).migration(new DatabaseMigration()).schemaVersion
            (DatabaseMigration.DB_VERSION).build();


    public static DatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper();
        }
        return sInstance;
    }

    /**
     * Makes one retry with the same configuration if the first open throws; if the retry also
     * throws, the exception reaches the caller.
     */
    public static Realm getRealm() {
        Realm realm;
        try {
            realm = Realm.getInstance(getInstance().mRealmConfiguration);
        } catch (Exception e) {
            realm = Realm.getInstance(getInstance().mRealmConfiguration);
        }
        return realm;
    }


    private DatabaseHelper() {
    }

    /**
     * Both checks and inserts run inside one transaction, so the two default collections are
     * committed together, and an existing one is never duplicated.
     */
    public void createDefaultCollections(){
        Realm realm = getRealm();
        realm.beginTransaction();
        if(!collectionExists(Collection.FAVORITES)){
            realm.copyToRealm(new Collection(Collection.FAVORITES));
        }

        if(!collectionExists(Collection.RECENTS)){
            realm.copyToRealm(new Collection(Collection.RECENTS));
        }
        realm.commitTransaction();
    }

    /**
     * Unlike createDefaultCollections, no collectionExists check runs before the copy, and the
     * report is sent before the write.
     */
    public void addCollection(String name) {
        ReportHelper.getInstance().collectionCreated();
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.copyToRealm(new Collection(name));
        realm.commitTransaction();
    }

    public void removeCollection(Collection collection) {
        Realm realm = getRealm();
        // A managed, valid object can be removed directly; otherwise the stored collection is
        // looked up by name and removed, and nothing happens if none is found.
        if(collection.isValid()) {
            realm.beginTransaction();
            collection.removeFromRealm();
            realm.commitTransaction();
        }else{
            Collection col = getCollection(collection.getName());
            if(col != null){
                realm.beginTransaction();
                col.removeFromRealm();
                realm.commitTransaction();
            }
        }
    }

    /**
     * Order is RECENTS (unless hidden), then FAVORITES, then every other collection; if a default
     * collection is not stored, its slot holds null.
     */
    public List<Collection> getCollections(boolean hideRecents) {
        ArrayList<Collection> collections = new ArrayList<>();

        if(! hideRecents) {
            collections.add(getCollection(Collection.RECENTS));
        }

        collections.add(getCollection(Collection.FAVORITES));

        Realm realm = getRealm();

        // The false argument makes both name comparisons case-insensitive, so only names unlike
        // either default are added here.
        RealmResults<Collection> createdCollections = realm.where(Collection.class)
                .notEqualTo("name", Collection.FAVORITES, false)
                .notEqualTo("name", Collection.RECENTS, false)
                .findAll();

        collections.addAll(createdCollections);

        return collections;
    }

    public boolean collectionExists(String name) {
        return (getCollection(name) != null);
    }

    /**
     * Case-insensitive name match; returns the first hit, or null when none exists.
     */
    public Collection getCollection(String collectionName) {
        Realm realm = getRealm();
        return realm.where(Collection.class).equalTo("name", collectionName, false)
                .findFirst();
    }

    public void saveGif(Result gif) {
        // isValid is true only for a managed object, so only an unmanaged gif is copied;
        // copyToRealmOrUpdate replaces a stored row with the same primary key.
        if(!gif.isValid()) {
            Realm realm = getRealm();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(gif);
            realm.commitTransaction();
        }
    }

    public void saveGifWithTags(Result gif, List<String> tagList) {
        if(gif != null) {
            if (!gif.isValid()) {
                Realm realm = getRealm();
                realm.beginTransaction();

                // Tags are joined with commas, e.g. ["cat","funny"] becomes "cat,funny"; a null
                // list stores null.
                String tagString = null;
                if (tagList != null) {
                    tagString = TextUtils.join(",", tagList);
                }

                Result result = realm.copyToRealmOrUpdate(gif);
                // Set on the managed copy returned above, because the gif passed in stays
                // unmanaged and changes to it are not stored.
                result.setTagsString(tagString);
                realm.commitTransaction();
            }
        }
    }

    public Result getGif(String gifId) {
        Realm realm = getRealm();
        // Returns null when no Result with this id is stored.
        return realm.where(Result.class).equalTo("id", gifId).findFirst();
    }

    public void removeFromCollection(String collectionName, String gifId) {
        if(gifId != null) {
            Collection collection = getCollection(collectionName);
            RealmList<Result> gifs = collection.getGifs();
            Result current;
            int searchedPos = -1;

            // Linear scan that stops at the first entry whose id matches.
            int gifsNo = gifs.size();
            for (int i = 0; i < gifsNo; i++) {
                current = gifs.get(i);
                if (gifId.equals(current.getId())) {
                    searchedPos = i;
                    break;
                }
            }

            if (searchedPos != -1) {
                getRealm().beginTransaction();
                // Removing from the RealmList only unlinks the Result from this collection; the
                // Result itself stays stored and getGif still finds it.
                gifs.remove(searchedPos);
                getRealm().commitTransaction();
            }
        }
    }

    public void addToCollection(String collectionName, String gifId) {
        if(collectionName != null && gifId != null) {
            Realm realm = getRealm();
            // If no Result with this id is stored, gif is null and the overload below does
            // nothing.
            Result gif = realm.where(Result.class).equalTo("id", gifId).findFirst();

            addToCollection(collectionName, gif);
        }
    }

    public void addToCollection(String collectionName, Result gif) {
        if(collectionName != null && gif != null) {
            // FAVORITES reports addedToFavorites, RECENTS reports nothing, and any other name
            // reports addedToCollection, all before the write happens.
            if (collectionName.equals(Collection.FAVORITES)) {
                ReportHelper.getInstance().addedToFavorites(gif.getId());
            } else if (!collectionName.equals(Collection.RECENTS)) {
                ReportHelper.getInstance().addedToCollection(gif.getId());
            }

            Realm realm = getRealm();
            realm.beginTransaction();
            Collection collection = getCollection(collectionName);

            // A missing collection is created inside the same transaction, so adding to an unknown
            // name creates it.
            if (collection == null) {
                collection = realm.createObject(Collection.class);
                collection.setName(collectionName);
            }

            Result result;
            if (gif.isValid()) {
                result = gif;
            } else {
                result = realm.copyToRealmOrUpdate(gif);
                result.setTagsString(TextUtils.join(",", gif.getTags()));
            }

            RealmList<Result> gifList = collection.getGifs();
            if (gifList == null) {
                collection.setGifs(new RealmList<>(result));
            } else {
                boolean found = false;
                // Duplicates are detected by id; e.g. with list [B, A], adding C gives [C, B, A],
                // while adding A again leaves the list unchanged rather than moving A to the
                // front.
                for(Result r : gifList){
                    if(r.getId().equals(result.getId())){
                        found = true;
                    }
                }
                if (!found) {
                    // newest first
                    gifList.add(0, result);
                }
            }

            realm.commitTransaction();
        }
    }
}
