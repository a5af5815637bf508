// Stand-in for Realm 0.8x's io.realm.internal.RealmObjectProxy: marker of the classes whose objects are rows.
package io.realm.internal;

public interface RealmObjectProxy {
}
