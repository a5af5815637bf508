/*
 * Realm-stored named bucket of saved Result gifs. The name is the primary key, so no two
 * collections share a name. The static labels name the built-in favorites and recents buckets and
 * an add-collection entry.
 */
package com.zenvolia.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * User's collection, which is a bucket of saved gifs
 */
public class Collection extends RealmObject {

    @Ignore
    public static final String FAVORITES = "Favorites";
    @Ignore
    public static final String RECENTS = "Recents";
    @Ignore
    public static final String ADD_COLLECTION = "Create\nCollection";

    @PrimaryKey
    private String name;
    private RealmList<Result> gifs;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Collection() {

    }

    public Collection(String name) {
        this.name = name;
    }

    public RealmList<Result> getGifs() {
        return gifs;
    }

    public void setGifs(RealmList<Result> gifs) {
        this.gifs = gifs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
