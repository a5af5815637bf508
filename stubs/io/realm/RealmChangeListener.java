// Stand-in for Realm 0.8x's io.realm.RealmChangeListener: told after each commit of the Realm it is added to.
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
